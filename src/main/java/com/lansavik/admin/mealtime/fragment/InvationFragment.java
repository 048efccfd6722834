/*
 * Builds MenuFragment with type "5" and supplies only the topic layout, its list view and its
 * empty-text view.
 */
package com.lansavik.admin.mealtime.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 搜索结果：话题（page.type 5），参数 "key" 为搜索词
 */
public class InvationFragment extends MenuFragment {

    public InvationFragment() {
        super("5");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invation, container, false);
        // The inherited recipeService is assigned before initList is called with the views.
        recipeService = HttpService.Instances().create(RecipeService.class);
        initList((PullToRefreshListView) view.findViewById(R.id.invation_listview),
                (TextView) view.findViewById(R.id.invation_nodata), "没有找到相关的话题");
        return view;
    }
}
