package com.lansavik.admin.mealtime.swipeview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的左滑菜单：按钮从左到右排列
 */
public class SwipeMenu {
    private List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
