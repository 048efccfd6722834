/*
 * Personal-page tab listing what the member has published, filtered by a RecipeType string and
 * shown through LikeAdapter in the given mode. Pages come from MemberService.getPublish and are
 * appended to the list the adapter shows. A tap opens the item through openRecipe, which fetches
 * it again by id. Subclasses choose other types and adapter modes through the protected
 * constructor.
 */
package com.lansavik.admin.mealtime.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lansavik.admin.mealtime.adapter.LikeAdapter;
import com.lansavik.admin.mealtime.entity.Service.CookNormalDto;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

/**
 * 个人主页"帖子"：该用户发布的视频、菜谱和精华（RecipeType 1、2、3），点击进入详情
 */
public class MyMenuFragment extends ScrollTabHolderFragment<CookNormalDto> {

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
        // The listener is set here because person_tab_listview exists only after onCreateView has
        // run.
        person_tab_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the two header rows, so position 2 is list item 0.
                openRecipe(list.get(position - HEADER_ROWS).Id);
            }
        });
    }

    @Override
    protected Call<List<CookNormalDto>> page(int size, int page) {
        return memberService.getPublish(memberId, recipeTypes, size, page);
    }

    @Override
    protected void addPage(List<CookNormalDto> body) {
        list.addAll(body);
    }
}
