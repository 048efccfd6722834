/*
 * Shows the member's integral change records. The list view and empty text found in onViewCreated
 * go to initList with an adapter over the inherited list, and page supplies each page's request.
 */
package com.lansavik.admin.mealtime.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.IntegralAdapter;
import com.lansavik.admin.mealtime.entity.Service.IntegralDto;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import retrofit.Call;

/**
 * 饭团明细：积分的每一次变动，分页
 */
public class IntegralFragment extends DetailsFragment<IntegralDto> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.integral_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent's onViewCreated runs before initList wires up the list.
        super.onViewCreated(view, savedInstanceState);
        PullToRefreshListView integral_listview = (PullToRefreshListView) view.findViewById(R.id.integral_listview);
        TextView integral_nodata = (TextView) view.findViewById(R.id.integral_nodata);
        // The adapter gets the same list object that addPage fills, so loaded pages appear in it.
        initList(integral_listview, integral_nodata, "暂无饭团记录", new IntegralAdapter(list, getActivity()));
    }

    @Override
    protected Call<List<IntegralDto>> page(int size, int page) {
        // Size and page number are passed straight through to the integraldetails endpoint.
        return memberService.integraldetails(size, page);
    }
}
