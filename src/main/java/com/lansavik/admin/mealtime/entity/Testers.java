/*
 * Holds one option of a multi-choice list: its label and whether it is ticked, starting unticked.
 */
package com.lansavik.admin.mealtime.entity;

/**
 * 多选项（口味、喜好、功效）：名称和是否选中
 */
public class Testers {
    private String name;
    /**
     * Defaults to false until set.
     */
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
