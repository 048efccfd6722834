/*
 * Search results for posts. The search word from the "key" argument and the page.type string go to
 * RecipeService.findResult one page at a time, and SearchListFragment handles the list setup and
 * paging. A tapped row stores its id in DataManager and opens a detail screen chosen by the row's
 * RecipeType.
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
import com.lansavik.admin.mealtime.activity.CookDetailActivity;
import com.lansavik.admin.mealtime.activity.PostDetailActivity;
import com.lansavik.admin.mealtime.activity.RecipeDetailActivity;
import com.lansavik.admin.mealtime.adapter.RecommedAdapter;
import com.lansavik.admin.mealtime.entity.Service.CookNormalDto;
import com.lansavik.admin.mealtime.services.recipe.RecipeService;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import retrofit.Call;

/**
 * 搜索结果：帖子（视频、菜谱、晒吃货，page.type 1,2,3），参数 "key" 为搜索词
 */
public class MenuFragment extends SearchListFragment<CookNormalDto> {
    protected RecipeService recipeService;
    private final String type;

    public MenuFragment() {
        // "1,2,3" asks for all three post kinds; a subclass can pass its own type string through
        // the protected constructor.
        this("1,2,3");
    }

    /**
     * type：搜索的 page.type
     */
    protected MenuFragment(String type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        // The service must exist before initList runs, because initList asks for page 1 at once
        // through find.
        recipeService = HttpService.Instances().create(RecipeService.class);
        initList((PullToRefreshListView) view.findViewById(R.id.menu_listview),
                (TextView) view.findViewById(R.id.menu_nodata), "没有找到相关的帖子");
        return view;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new RecommedAdapter(list, getActivity());
    }

    @Override
    protected Call<List<CookNormalDto>> find(int page) {
        return recipeService.findResult(type, key, PAGE_SIZE, page);
    }

    @Override
    protected void openItem(CookNormalDto dto) {
        // The intent carries no extras, so the detail screen learns which item to show only from
        // the cook id stored here.
        DataManager.getInstance(getActivity()).setCookId(dto.Id);
        Intent intent = new Intent();
        // RecipeType 1 opens CookDetailActivity and 5 opens RecipeDetailActivity; every other
        // value, such as 2 or 3, opens PostDetailActivity.
        if (dto.RecipeType == 1) {
            intent.setClass(getActivity(), CookDetailActivity.class);
        } else if (dto.RecipeType == 5) {
            intent.setClass(getActivity(), RecipeDetailActivity.class);
        } else {
            intent.setClass(getActivity(), PostDetailActivity.class);
        }
        startActivity(intent);
    }
}
