/*
 * Search results for tribes. The "key" argument goes to TribeService.searchtribe one page at a
 * time through SearchListFragment, OtherTribeAdapter shows the rows, and a tapped tribe opens in
 * CenterActivity.
 */
package com.lansavik.admin.mealtime.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.CenterActivity;
import com.lansavik.admin.mealtime.adapter.OtherTribeAdapter;
import com.lansavik.admin.mealtime.entity.Service.TribeViewsDto;
import com.lansavik.admin.mealtime.services.tribe.TribeService;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import retrofit.Call;

/**
 * 搜索结果：部落，参数 "key" 为搜索词；可直接申请加入
 */
public class SearchTribeFragment extends SearchListFragment<TribeViewsDto> {
    private TribeService tribeService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_tribe, container, false);
        // Made before initList, which asks for page 1 at once through find.
        tribeService = HttpService.Instances().create(TribeService.class);
        initList((PullToRefreshListView) view.findViewById(R.id.searchtribe_listview),
                (TextView) view.findViewById(R.id.searchtribe_nodata), "没有找到相关的部落");
        return view;
    }

    @Override
    protected BaseAdapter createAdapter() {
        // 2：按部落状态显示加入按钮
        return new OtherTribeAdapter(list, getActivity(), 2);
    }

    @Override
    protected Call<List<TribeViewsDto>> find(int page) {
        // PAGE_SIZE is 20, the same size the base class compares each answer against to find the
        // last page.
        return tribeService.searchtribe(key, PAGE_SIZE, page);
    }

    @Override
    protected void openItem(TribeViewsDto item) {
        // CenterActivity receives no extras; it learns which tribe to show only from the id stored
        // in DataManager here.
        DataManager.getInstance(getActivity()).setTribeId(item.Id);
        Intent intent = new Intent(getActivity(), CenterActivity.class);
        startActivity(intent);
    }
}
