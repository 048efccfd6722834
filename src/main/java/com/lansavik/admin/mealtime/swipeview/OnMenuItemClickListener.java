package com.lansavik.admin.mealtime.swipeview;

/**
 * 左滑菜单按钮的点击
 * position is the row's position in the adapter (headers not counted), index the button's place
 * in the menu.
 */
public interface OnMenuItemClickListener {
    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
