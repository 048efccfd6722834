package com.lansavik.admin.mealtime.swipeview;

/**
 * 下拉刷新和加载更多的回调
 */
public interface IXListViewListener {
    void onRefresh();

    void onLoadMore();
}
