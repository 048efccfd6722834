/*
 * Holds a contact's name and one number, both fixed when the object is built.
 */
package com.lansavik.admin.mealtime.entity;

/**
 * 手机通讯录中的一个号码
 */
public class PhoneInfo {
    private String name;
    private String number;

    public PhoneInfo(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
