package com.lansavik.admin.mealtime.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lansavik.admin.mealtime.adapter.LikeAdapter;
import com.lansavik.admin.mealtime.entity.Service.CookNormalDto;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 个人主页"帖子"：该用户发布的视频、菜谱和精华（RecipeType 1、2、3），点击进入详情
 */
public class MyMenuFragment extends ScrollTabHolderFragment {

    private List<CookNormalDto> list = new ArrayList<>();
    private final String recipeTypes;
    private final int adapterType;

    public MyMenuFragment() {
        // Any type but 1 shows the tribe instead of the author, who is this page's member.
        this("1,2,3", 2);
    }

    /**
     * recipeTypes：getPublish 的类型；adapterType：LikeAdapter 的 type
     */
    protected MyMenuFragment(String recipeTypes, int adapterType) {
        this.recipeTypes = recipeTypes;
        this.adapterType = adapterType;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new LikeAdapter(list, getActivity(), adapterType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        person_tab_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openRecipe(list.get(position - HEADER_ROWS).Id);
            }
        });
    }

    @Override
    protected void initData(int page) {
        memberService.getPublish(memberId, recipeTypes, PAGE_SIZE, page).enqueue(new Callback<List<CookNormalDto>>() {
            @Override
            public void onResponse(Response<List<CookNormalDto>> response, Retrofit retrofit) {
                List<CookNormalDto> body = response.body();
                if (body != null) {
                    list.addAll(body);
                    onPageLoaded(body.size());
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }
}
