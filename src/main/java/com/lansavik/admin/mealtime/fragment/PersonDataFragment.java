package com.lansavik.admin.mealtime.fragment;

import android.widget.BaseAdapter;

import com.lansavik.admin.mealtime.adapter.PersonTakeAdapter;
import com.lansavik.admin.mealtime.entity.Service.StreamDto;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

/**
 * 个人主页"参与"：该用户参与的话题（动态类型6），点击话题进入详情
 */
public class PersonDataFragment extends ScrollTabHolderFragment<StreamDto> {

    private List<StreamDto> list = new ArrayList<>();

    @Override
    protected BaseAdapter createAdapter() {
        return new PersonTakeAdapter(list, getActivity(), pd, recipeService);
    }

    @Override
    protected Call<List<StreamDto>> page(int size, int page) {
        return memberService.streams(memberId, "6", size, page);
    }

    @Override
    protected void addPage(List<StreamDto> body) {
        list.addAll(body);
    }
}
