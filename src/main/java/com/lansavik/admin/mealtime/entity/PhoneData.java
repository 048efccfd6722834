/*
 * Holds a phone-book contact with its name, number and index letter, ready to be sorted and
 * grouped into an A–Z list; plain accessors only.
 */
package com.lansavik.admin.mealtime.entity;

/**
 * 通讯录联系人，sortLetters为姓名拼音的首字母（非字母为"#"）
 */
public class PhoneData {
    private String name;
    private String number;
    /**
     * Null until set; sorting or grouping by it expects a value.
     */
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
