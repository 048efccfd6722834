/*
 * Holds one option of a single-choice list: the value it stands for and the name shown, both fixed
 * at construction.
 */
package com.lansavik.admin.mealtime.entity;

/**
 * 单选列表的一项：值和显示的名称
 */
public class WanZhengInfo {
    private int Val;
    private String Name;

    public WanZhengInfo(int val, String name) {
        Val = val;
        Name = name;
    }

    public int getVal() {
        return Val;
    }

    public String getName() {
        return Name;
    }
}
