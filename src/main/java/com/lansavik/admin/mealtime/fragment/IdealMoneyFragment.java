/*
 * Shows the member's idealmoney change records. The list view and empty text found in
 * onViewCreated go to initList with an adapter over the inherited list, and page supplies each
 * page's request.
 */
package com.lansavik.admin.mealtime.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.IdealMoneyAdapter;
import com.lansavik.admin.mealtime.entity.Service.IdealMoneyDto;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import retrofit.Call;

/**
 * 饭票明细：饭票（理想金）的每一次变动，分页
 */
public class IdealMoneyFragment extends DetailsFragment<IdealMoneyDto> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.idealmoney_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent's onViewCreated runs before initList wires up the list.
        super.onViewCreated(view, savedInstanceState);
        PullToRefreshListView idealmoney_listview = (PullToRefreshListView) view.findViewById(R.id.idealmoney_listview);
        TextView idealmoney_nodata = (TextView) view.findViewById(R.id.idealmoney_nodata);
        // The adapter gets the same list object that addPage fills, so loaded pages appear in it.
        initList(idealmoney_listview, idealmoney_nodata, "暂无饭票记录", new IdealMoneyAdapter(list, getActivity()));
    }

    @Override
    protected Call<List<IdealMoneyDto>> page(int size, int page) {
        // Size and page number are passed straight through to the idealmoneydetails endpoint.
        return memberService.idealmoneydetails(size, page);
    }
}
