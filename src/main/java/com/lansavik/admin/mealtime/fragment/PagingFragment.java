/*
 * Shared paging for pull-to-refresh lists. A subclass calls initList once its views exist; page 1
 * then loads, and each pull-up asks for the next page of pageSize items as long as the last answer
 * was a full page. Each answer goes to the subclass through addPage, which fills the list its
 * adapter shows, and then the adapter is told to redraw. A page shorter than pageSize marks the
 * end and, unless the list runs in Mode.BOTH, turns pulling off. The pull listener and the request
 * callbacks share currentPage and isLoad.
 */
package com.lansavik.admin.mealtime.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.services.member.MemberService;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 分页列表的共同部分：上拉加载下一页，不足一页时是最后一页；子类给出布局、接口和适配器，
 * 并持有适配器的数据列表
 */
public abstract class PagingFragment<D> extends Fragment {
    private final int pageSize;
    private final long stopDelay;
    private PullToRefreshListView listview;
    private PullToRefreshBase.Mode mode;
    private BaseAdapter adapter;
    private Handler getHandler;
    protected MemberService memberService;
    /**
     * Number of the last page asked for; initList and reload set it back to 1.
     */
    private int currentPage;
    /**
     * True only after the last answer held a full page, so another page may exist.
     */
    private boolean isLoad = false;

    /**
     * pageSize：每页条数；stopDelay：上拉后多久收起（毫秒）
     */
    protected PagingFragment(int pageSize, long stopDelay) {
        this.pageSize = pageSize;
        this.stopDelay = stopDelay;
    }

    /**
     * One page of items (size per page, page from 1).
     */
    protected abstract Call<List<D>> page(int size, int page);

    /**
     * Adds the items of one page to the adapter's list.
     */
    protected abstract void addPage(List<D> body);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before any view exists, because the subclasses' page requests use
        // it and initList asks for page 1 at once.
        memberService = HttpService.Instances().create(MemberService.class);
    }

    /**
     * Sets up the list the subclass looked up, with its empty text and adapter, and loads page 1.
     */
    protected void initList(PullToRefreshListView listview, TextView nodata, String empty, BaseAdapter adapter) {
        nodata.setText(empty);
        listview.setEmptyView(nodata);
        initList(listview, PullToRefreshBase.Mode.PULL_FROM_END, adapter);
    }

    /**
     * Sets up the list with its adapter and loads page 1. A list in Mode.BOTH hands pull-down to
     * onPullDown and keeps both pulls after its last page.
     */
    protected void initList(PullToRefreshListView listview, PullToRefreshBase.Mode mode, BaseAdapter adapter) {
        currentPage = 1;
        // Created here, so loadOlds and stopRefresh work only after initList has run.
        getHandler = new Handler(Looper.getMainLooper());
        this.listview = listview;
        this.mode = mode;
        listview.setMode(mode);
        PulllistUpandDown.Listpull(listview, getActivity());
        this.adapter = adapter;
        listview.setAdapter(adapter);
        initData(currentPage);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onPullDown();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only after a full page is another page asked for.
                if (isLoad) {
                    // The page number moves forward before the request, so onFailure can tell
                    // whether the failing page is still the newest.
                    currentPage++;
                    initData(currentPage);
                }
                // This always runs, so the pull indicator closes after stopDelay even when no page
                // was asked for.
                loadOlds();
            }
        });
    }

    /**
     * Pull-down on a list in Mode.BOTH.
     */
    protected void onPullDown() {
    }

    /**
     * Reads the list again from page 1, with its first mode back; the subclass has emptied its list.
     */
    protected void reload() {
        listview.setMode(mode);
        currentPage = 1;
        initData(currentPage);
    }

    /**
     * Appends page cru; a shorter page is the last one.
     */
    private void initData(final int cru) {
        page(pageSize, cru).enqueue(new Callback<List<D>>() {
            @Override
            public void onResponse(Response<List<D>> response, Retrofit retrofit) {
                List<D> body = response.body();
                if (body != null) {
                    addPage(body);
                    // Example with pageSize 20: an answer of 20 items keeps paging on, while 7
                    // items means this was the last page.
                    if (body.size() < pageSize) {
                        isLoad = false;
                        stopRefresh();
                        // In Mode.BOTH the list stays pullable so onPullDown still works; in other
                        // modes, reload brings back the first mode after it has been disabled.
                        if (mode != PullToRefreshBase.Mode.BOTH) {
                            listview.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        isLoad = true;
                    }
                    notifyAdpterdataChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The page was not read: the next pull-up asks for it again.
                if (cru > 1 && cru == currentPage) {
                    // Only the newest page is rolled back, and page 1 never is. For example, page
                    // 3 failing while currentPage is 3 leaves it at 2; isLoad is still true, so
                    // the next pull-up asks for page 3 again.
                    currentPage--;
                }
            }
        });
    }

    public void loadOlds() {
        // The delay runs on the main looper, so the view is only touched on the UI thread.
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        }, stopDelay);
    }

    protected void stopRefresh() {
        listview.onRefreshComplete();
    }

    protected void notifyAdpterdataChanged() {
        // The adapter is null until initList has set one.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
