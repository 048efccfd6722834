package com.lansavik.admin.mealtime.fragment;

import android.widget.BaseAdapter;

import com.lansavik.admin.mealtime.adapter.PersonTakeAdapter;
import com.lansavik.admin.mealtime.entity.Service.StreamDto;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 个人主页"参与"：该用户参与的话题（动态类型6），点击话题进入详情
 */
public class PersonDataFragment extends ScrollTabHolderFragment {

    private List<StreamDto> list = new ArrayList<>();

    @Override
    protected BaseAdapter createAdapter() {
        return new PersonTakeAdapter(list, getActivity(), pd, recipeService);
    }

    @Override
    protected void initData(int page) {
        memberService.streams(memberId, "6", PAGE_SIZE, page).enqueue(new Callback<List<StreamDto>>() {
            @Override
            public void onResponse(Response<List<StreamDto>> response, Retrofit retrofit) {
                List<StreamDto> body = response.body();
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
