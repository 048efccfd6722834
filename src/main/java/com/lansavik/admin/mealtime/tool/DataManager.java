/*
 * Process-wide holder of plain values. A screen sets fields through the setters before it starts
 * another screen, and that screen reads them through the getters of the same singleton. Nothing is
 * saved, so every value is lost when the process ends. Each field keeps its last value until
 * something sets it again, even across unrelated screens.
 */
package com.lansavik.admin.mealtime.tool;

import android.content.Context;

/**
 * Values one screen leaves for the next one it opens (member, tribe, recipe and so on). They live
 * in memory only, so each is read back as the screen that set it last left it.
 */
public class DataManager {

    private static DataManager dataManager;

    /**
     * Until set, the ints read 0, the booleans false and name null, so a reader cannot tell an
     * unset id from an id of 0.
     */
    private int memberId;
    private int tribeId;
    private int cookId;
    private String name;
    private int replayid;
    private int mposition;
    private boolean isTopic;
    private int intoType;
    private int recipeType;
    private boolean isShareRecipe;

    private DataManager() {
    }

    /**
     * Synchronized so that two threads asking at the same time still get one instance; the getters
     * and setters take no lock.
     */
    public static synchronized DataManager getInstance(Context context) {
        if (dataManager == null) {
            dataManager = new DataManager();
        }
        return dataManager;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getTribeId() {
        return tribeId;
    }

    public void setTribeId(int tribeId) {
        this.tribeId = tribeId;
    }

    public int getCookId() {
        return cookId;
    }

    public void setCookId(int cookId) {
        this.cookId = cookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReplayid() {
        return replayid;
    }

    public void setReplayid(int replayid) {
        this.replayid = replayid;
    }

    public int getMposition() {
        return mposition;
    }

    public void setMposition(int mposition) {
        this.mposition = mposition;
    }

    public boolean isTopic() {
        return isTopic;
    }

    public void setIsTopic(boolean isTopic) {
        this.isTopic = isTopic;
    }

    public int getIntoType() {
        return intoType;
    }

    public void setIntoType(int intoType) {
        this.intoType = intoType;
    }

    public int getRecipeType() {
        return recipeType;
    }

    public void setRecipeType(int recipeType) {
        this.recipeType = recipeType;
    }

    public boolean isShareRecipe() {
        return isShareRecipe;
    }

    public void setIsShareRecipe(boolean isShareRecipe) {
        this.isShareRecipe = isShareRecipe;
    }
}
