package com.lansavik.admin.mealtime.fragment;

import android.widget.AbsListView;

/**
 * Links the list pages of the personal page with the header that PersonActivity slides over them.
 * A page reports its list's scrolling to the holder; the holder asks a page to line its list up
 * with the header when that page is shown.
 */
public interface ScrollTabHolder {

    /**
     * 把当前页面的列表滑到与头部对齐的位置，scrollHeight为头部当前可见的高度
     */
    void adjustScroll(int scrollHeight);

    /**
     * 列表滑动，pagePosition为列表所在的页（从0开始）
     */
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);

    /**
     * 下拉刷新时列表整体的偏移
     */
    void onHeaderScroll(boolean isRefreashing, int value, int pagePosition);
}
