/*
 * Base for one search-result list. initList, called from a subclass's onCreateView, reads the
 * search word from the "key" argument, sets up a pull-up list with an empty text and loads page 1
 * through find. Each answer is appended to list, and a page shorter than PAGE_SIZE ends the paging
 * and turns pulling off. A tapped row goes to openItem. The pull listener and the request
 * callbacks share currentPage and isLoad.
 */
package com.lansavik.admin.mealtime.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 搜索结果的一个列表，参数 "key" 为搜索词；上拉时按页加载，每页 PAGE_SIZE 条
 */
public abstract class SearchListFragment<T> extends Fragment {
    protected static final int PAGE_SIZE = 20;
    /**
     * Owned here and shown by the subclass's adapter; the list lives as long as the fragment, not
     * just the view.
     */
    protected List<T> list = new ArrayList<>();
    protected String key;
    private PullToRefreshListView listview;
    private BaseAdapter adapter;
    private Handler getHandler;
    private int currentPage;
    /**
     * True only after the last answer held a full page.
     */
    private boolean isLoad = false;

    /**
     * 列表的适配器，显示 list
     */
    protected abstract BaseAdapter createAdapter();

    /**
     * 第page页的请求
     */
    protected abstract Call<List<T>> find(int page);

    /**
     * 点击列表中的一项
     */
    protected abstract void openItem(T item);

    /**
     * 在 onCreateView 中调用：nodata 为空列表时的提示，显示 empty；随后加载第一页
     */
    protected void initList(PullToRefreshListView listview, TextView nodata, String empty) {
        this.listview = listview;
        // getArguments must not be null here. The key is read before page 1 is asked for, because
        // find uses it.
        key = getArguments().getString("key");
        getHandler = new Handler(Looper.getMainLooper());
        nodata.setText(empty);
        listview.setEmptyView(nodata);
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(listview, getActivity());
        // Cleared because initList runs again with every new view while list keeps its old rows,
        // and page 1 is about to be appended again.
        list.clear();
        adapter = createAdapter();
        listview.setAdapter(adapter);
        // Pull-down does nothing; the list is set to pull from the end only.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上一页满 20 条才请求下一页
                if (isLoad) {
                    initData(++currentPage);
                }
                // This runs on every pull, so the indicator closes after one second even when no
                // page is asked for.
                loadOlds();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1：第 0 行是下拉列表的头
                openItem(list.get(position - 1));
            }
        });
        // Set last, after the adapter and listeners exist, so the answer to page 1 has somewhere
        // to go.
        currentPage = 1;
        initData(currentPage);
    }

    private void initData(int page) {
        find(page).enqueue(new Callback<List<T>>() {
            @Override
            public void onResponse(Response<List<T>> response, Retrofit retrofit) {
                List<T> body = response.body();
                if (body != null) {
                    // Rows are appended in the order the answers arrive. With PAGE_SIZE 20, an
                    // answer of 20 keeps paging on and an answer of 5 is the last page.
                    list.addAll(body);
                    // 少于一页的条数时不再加载
                    if (body.size() < PAGE_SIZE) {
                        isLoad = false;
                        stopRefresh();
                        listview.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        isLoad = true;
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            // Example: page 3 failing sets currentPage back to 2, and isLoad, still true from page
            // 2, lets the next pull-up ask for page 3 again.
            @Override
            public void onFailure(Throwable t) {
                // 请求失败时回退页码，下次上拉重新请求这一页
                currentPage = page - 1;
            }
        });
    }

    /**
     * 延迟一秒后停止刷新
     */
    protected void loadOlds() {
        // Posted to the main looper, so the view is only touched on the UI thread.
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        }, 1000);
    }

    protected void stopRefresh() {
        listview.onRefreshComplete();
    }
}
