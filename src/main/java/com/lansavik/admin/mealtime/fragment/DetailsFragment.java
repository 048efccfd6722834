package com.lansavik.admin.mealtime.fragment;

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

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 明细（饭团、饭票）的共同部分：每页 20 条，上拉加载下一页；子类给出布局、接口和适配器
 */
public abstract class DetailsFragment<T> extends Fragment {
    private PullToRefreshListView listview;
    protected List<T> list = new ArrayList<>();
    private BaseAdapter adapter;
    private Handler getHandler;
    protected MemberService memberService;
    private int currentPage;
    private boolean isLoad = false;

    /**
     * One page of records (size per page, page from 1).
     */
    protected abstract Call<List<T>> details(int size, int page);

    /**
     * Sets up the list the subclass looked up, with its empty text and adapter, and loads page 1.
     */
    protected void initList(PullToRefreshListView listview, TextView nodata, String empty, BaseAdapter adapter) {
        currentPage = 1;
        memberService = HttpService.Instances().create(MemberService.class);
        getHandler = new Handler(Looper.getMainLooper());
        this.listview = listview;
        nodata.setText(empty);
        listview.setEmptyView(nodata);
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(listview, getActivity());
        this.adapter = adapter;
        listview.setAdapter(adapter);
        initData(currentPage);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isLoad) {
                    currentPage++;
                    initData(currentPage);
                }
                loadOlds();
            }
        });
    }

    /**
     * Appends page cru (20 records); a shorter page is the last one.
     */
    private void initData(int cru) {
        details(20, cru).enqueue(new Callback<List<T>>() {
            @Override
            public void onResponse(Response<List<T>> response, Retrofit retrofit) {
                List<T> body = response.body();
                if (body != null) {
                    list.addAll(body);
                    if (body.size() < 20) {
                        isLoad = false;
                        stopRefresh();
                        listview.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        isLoad = true;
                    }
                    notifyAdpterdataChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    public void loadOlds() {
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

    private void notifyAdpterdataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
