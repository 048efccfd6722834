package com.lansavik.admin.mealtime.swipeview;

/**
 * 为每一行创建左滑菜单
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
