package com.lansavik.admin.mealtime.swipeview;

import android.content.Context;

/**
 * 左滑菜单里的一个按钮
 */
public class SwipeMenuItem {
    private int background;
    private int width;
    private String title;
    private int titleSize;
    private int titleColor;

    /**
     * The button's view is made by the list with its own context, so the context is not kept.
     */
    public SwipeMenuItem(Context context) {
    }

    /**
     * A drawable or colour resource, e.g. R.color.color_red.
     */
    public void setBackground(int resId) {
        this.background = resId;
    }

    public int getBackground() {
        return background;
    }

    /**
     * Width in pixels.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Text size in sp.
     */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
