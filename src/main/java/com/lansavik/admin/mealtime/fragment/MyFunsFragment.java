package com.lansavik.admin.mealtime.fragment;

import android.widget.BaseAdapter;

import com.lansavik.admin.mealtime.adapter.StreamAdapter;
import com.lansavik.admin.mealtime.entity.Service.StreamDto;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 个人主页"动态"：该用户的全部动态（视频、菜谱、精华、评论、话题、参与话题）
 */
public class MyFunsFragment extends ScrollTabHolderFragment {

    private List<StreamDto> list = new ArrayList<>();

    @Override
    protected BaseAdapter createAdapter() {
        // Type 1: the avatar does not open the page that is already showing.
        return new StreamAdapter(getActivity(), list, 1, pd, recipeService);
    }

    @Override
    protected void initData(int page) {
        memberService.streams(memberId, "1,2,3,4,5,6", PAGE_SIZE, page).enqueue(new Callback<List<StreamDto>>() {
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
