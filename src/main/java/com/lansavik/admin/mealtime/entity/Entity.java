/*
 * Holds one payment method row: its display name, a numeric type and whether it is chosen, with
 * plain accessors and no checks.
 */
package com.lansavik.admin.mealtime.entity;

/**
 * 支付方式：名称、类型（1 微信支付，2 支付宝）和是否选中
 */
public class Entity {
    private String name;
    /**
     * Starts at 0 until set, which is neither of the documented codes.
     */
    private int type;
    private boolean isChecked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
