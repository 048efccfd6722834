/*
 * Immutable pair of a message and a number; subscribers compare getMsg() to pick their case and
 * then read getType().
 */
package com.lansavik.admin.mealtime.tool;

/**
 * EventBus event: msg names what happened ("login", "takerecipe", "TopicVote", ...), type carries
 * a number that goes with it (a list position, or a kind such as 5 for a changed phone number).
 */
public class FirstEvent {

    private String mMsg;
    private int type;

    public FirstEvent(String msg, int type) {
        mMsg = msg;
        this.type = type;
    }

    public String getMsg() {
        return mMsg;
    }

    public int getType() {
        return type;
    }
}
