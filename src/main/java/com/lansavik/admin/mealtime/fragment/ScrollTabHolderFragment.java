/*
 * Base for each list tab of the personal page. onCreateView reads the member and the tab index
 * from the arguments, puts a spacer as tall as the header above the data, and lets PagingFragment
 * load 20 items a page. Every scroll of the list goes, with the tab index, to the ScrollTabHolder.
 * adjustScroll lets that holder line this list up with the shared header when the tab is shown.
 * Subclasses give the adapter, the request and the list to fill.
 */
package com.lansavik.admin.mealtime.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lansavik.admin.mealtime.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * One list page of the personal page (PersonalPageTab). The adapter gives it the arguments
 * "memberId" (whose page) and "position" (its tab index). The list pages on pull-up, 20
 * items a page from page 1, and reports its scrolling to the ScrollTabHolder, which moves the
 * header shown above all pages.
 */
public abstract class ScrollTabHolderFragment<D> extends RecipeListFragment<D> implements ScrollTabHolder {

    /**
     * Rows of the wrapped ListView before the data: 0 is the pull-to-refresh frame, 1 the spacer
     * as tall as the header. PersonActivity.getScrollY relies on the same two rows.
     */
    protected static final int HEADER_ROWS = 2;

    /**
     * Set from outside through setScrollTabHolder and may still be null, so every use checks it
     * first.
     */
    protected ScrollTabHolder mScrollTabHolder;
    protected int memberId;
    protected int mPosition;
    protected PullToRefreshListView person_tab_listview;

    protected ScrollTabHolderFragment() {
        // 20 items a page; the pull-up indicator closes 1000 ms after a pull.
        super(20, 1000);
    }

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    /**
     * 列表的适配器，数据列表由子类持有
     */
    protected abstract BaseAdapter createAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be set before the view is built; getInt gives 0 for a missing key.
        memberId = getArguments().getInt("memberId");
        mPosition = getArguments().getInt("position");

        View view = inflater.inflate(R.layout.person_tab_list, container, false);
        person_tab_listview = (PullToRefreshListView) view.findViewById(R.id.person_tab_listview);
        // 占位：与头部同高，列表第一项从头部下方开始
        View placeHolder = new View(getActivity());
        // The spacer uses the same max_header_person_height as the header, so the first data row
        // starts just below the fully open header.
        placeHolder.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.max_header_person_height)));
        // The spacer is added before initList sets the adapter, because ListView before Android
        // 4.4 rejects header views added after setAdapter. Passing false keeps the spacer from
        // being selectable.
        person_tab_listview.getRefreshableView().addHeaderView(placeHolder, null, false);
        initList(person_tab_listview, PullToRefreshBase.Mode.PULL_FROM_END, createAdapter());
        person_tab_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // mPosition tells the holder which tab's list scrolled.
                if (mScrollTabHolder != null) {
                    mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
                }
            }
        });
        return view;
    }

    /**
     * Puts the first item right under the header's visible bottom edge, so this page lines up
     * with the header when it is shown.
     */
    @Override
    public void adjustScroll(int scrollHeight) {
        // The holder may ask before this page has built its view.
        if (person_tab_listview == null) {
            // Without a view there is no list to move yet.
            return;
        }
        ListView listView = person_tab_listview.getRefreshableView();
        // When the header is fully collapsed (0) and the list is already past both header rows,
        // the list keeps its own position instead of jumping back.
        if (scrollHeight == 0 && listView.getFirstVisiblePosition() >= HEADER_ROWS) {
            return;
        }
        // Row HEADER_ROWS is the first data row. For example, with 120 px of header visible, its
        // top is placed 120 px below the top of the list.
        listView.setSelectionFromTop(HEADER_ROWS, scrollHeight);
    }

    // 页面只上报滑动，不接收
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    }

    @Override
    public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {
    }
}
