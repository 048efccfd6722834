package com.lansavik.admin.mealtime.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.CenterActivity;
import com.lansavik.admin.mealtime.adapter.OtherTribeAdapter;
import com.lansavik.admin.mealtime.entity.Service.TribeViewsDto;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.PulllistUpandDown;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 搜索结果：部落，参数 "key" 为搜索词；可直接申请加入
 */
public class SearchTribeFragment extends Fragment {
    private PullToRefreshListView searchtribe_listview;
    private OtherTribeAdapter adapter;
    private List<TribeViewsDto> list = new ArrayList<>();
    private TribeService tribeService;
    private Handler getHandler;
    private String key;
    private int currentPage;
    private boolean isLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_tribe, container, false);
        key = getArguments().getString("key");
        tribeService = HttpService.Instances().create(TribeService.class);
        getHandler = new Handler(Looper.getMainLooper());
        searchtribe_listview = (PullToRefreshListView) view.findViewById(R.id.searchtribe_listview);
        TextView searchtribe_nodata = (TextView) view.findViewById(R.id.searchtribe_nodata);
        searchtribe_nodata.setText("没有找到相关的部落");
        searchtribe_listview.setEmptyView(searchtribe_nodata);
        searchtribe_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(searchtribe_listview, getActivity());
        list.clear();
        // 2：按部落状态显示加入按钮
        adapter = new OtherTribeAdapter(list, getActivity(), 2);
        searchtribe_listview.setAdapter(adapter);
        searchtribe_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isLoad) {
                    initData(++currentPage);
                }
                loadOlds();
            }
        });
        searchtribe_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1：第 0 行是下拉列表的头
                DataManager.getInstance(getActivity()).setTribeId(list.get(position - 1).Id);
                Intent intent = new Intent(getActivity(), CenterActivity.class);
                startActivity(intent);
            }
        });
        currentPage = 1;
        initData(currentPage);
        return view;
    }

    private void initData(int page) {
        tribeService.searchtribe(key, 20, page).enqueue(new Callback<List<TribeViewsDto>>() {
            @Override
            public void onResponse(Response<List<TribeViewsDto>> response, Retrofit retrofit) {
                List<TribeViewsDto> body = response.body();
                if (body != null) {
                    list.addAll(body);
                    // 少于一页的条数时不再加载
                    if (body.size() < 20) {
                        isLoad = false;
                        stopRefresh();
                        searchtribe_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        isLoad = true;
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * 延迟一秒后停止刷新
     */
    protected void loadOlds() {
        getHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        }, 1000);
    }

    protected void stopRefresh() {
        searchtribe_listview.onRefreshComplete();
    }
}
