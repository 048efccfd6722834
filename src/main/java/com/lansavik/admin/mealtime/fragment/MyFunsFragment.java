/*
 * One tab of the personal page listing every stream entry of the page's member.
 * ScrollTabHolderFragment builds the list and asks for pages, and this class gives the request,
 * the adapter and the list that each page is appended to.
 */
package com.lansavik.admin.mealtime.fragment;

import android.widget.BaseAdapter;

import com.lansavik.admin.mealtime.adapter.StreamAdapter;
import com.lansavik.admin.mealtime.entity.Service.StreamDto;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

/**
 * 个人主页"动态"：该用户的全部动态（视频、菜谱、精华、评论、话题、参与话题）
 */
public class MyFunsFragment extends ScrollTabHolderFragment<StreamDto> {

    private List<StreamDto> list = new ArrayList<>();

    @Override
    protected BaseAdapter createAdapter() {
        // Type 1: the avatar does not open the page that is already showing.
        return new StreamAdapter(getActivity(), list, 1, pd, recipeService);
    }

    @Override
    protected Call<List<StreamDto>> page(int size, int page) {
        // "1,2,3,4,5,6" asks for all six kinds of stream entry.
        return memberService.streams(memberId, "1,2,3,4,5,6", size, page);
    }

    @Override
    protected void addPage(List<StreamDto> body) {
        list.addAll(body);
    }
}
