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
import com.lansavik.admin.mealtime.activity.CookDetailActivity;
import com.lansavik.admin.mealtime.activity.PostDetailActivity;
import com.lansavik.admin.mealtime.activity.RecipeDetailActivity;
import com.lansavik.admin.mealtime.adapter.RecommedAdapter;
import com.lansavik.admin.mealtime.entity.Service.CookNormalDto;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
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
 * 搜索结果：话题（page.type 5），参数 "key" 为搜索词
 */
public class InvationFragment extends Fragment {
    private PullToRefreshListView invation_listview;
    private RecommedAdapter adapter;
    private List<CookNormalDto> list = new ArrayList<>();
    private RecipeService recipeService;
    private Handler getHandler;
    private String key;
    private int currentPage;
    private boolean isLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invation, container, false);
        key = getArguments().getString("key");
        recipeService = HttpService.Instances().create(RecipeService.class);
        getHandler = new Handler(Looper.getMainLooper());
        invation_listview = (PullToRefreshListView) view.findViewById(R.id.invation_listview);
        TextView invation_nodata = (TextView) view.findViewById(R.id.invation_nodata);
        invation_nodata.setText("没有找到相关的话题");
        invation_listview.setEmptyView(invation_nodata);
        invation_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PulllistUpandDown.Listpull(invation_listview, getActivity());
        list.clear();
        adapter = new RecommedAdapter(list, getActivity());
        invation_listview.setAdapter(adapter);
        invation_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上一页满 20 条才请求下一页
                if (isLoad) {
                    initData(++currentPage);
                }
                loadOlds();
            }
        });
        invation_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1：第 0 行是下拉列表的头
                CookNormalDto dto = list.get(position - 1);
                DataManager.getInstance(getActivity()).setCookId(dto.Id);
                Intent intent = new Intent();
                if (dto.RecipeType == 1) {
                    intent.setClass(getActivity(), CookDetailActivity.class);
                } else if (dto.RecipeType == 5) {
                    intent.setClass(getActivity(), RecipeDetailActivity.class);
                } else {
                    intent.setClass(getActivity(), PostDetailActivity.class);
                }
                startActivity(intent);
            }
        });
        currentPage = 1;
        initData(currentPage);
        return view;
    }

    private void initData(int page) {
        recipeService.findResult("5", key, 20, page).enqueue(new Callback<List<CookNormalDto>>() {
            @Override
            public void onResponse(Response<List<CookNormalDto>> response, Retrofit retrofit) {
                List<CookNormalDto> body = response.body();
                if (body != null) {
                    list.addAll(body);
                    // 少于一页的条数时不再加载
                    if (body.size() < 20) {
                        isLoad = false;
                        stopRefresh();
                        invation_listview.setMode(PullToRefreshBase.Mode.DISABLED);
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
        invation_listview.onRefreshComplete();
    }
}
