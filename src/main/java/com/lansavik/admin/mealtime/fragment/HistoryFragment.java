/*
 * Shows the member's browsing history through CollectFragment, which calls page for each page of
 * records. When a DELETE_HISTORY broadcast with the matching extra arrives, the ids of every row
 * loaded so far are joined and sent in one delete request. On a State 0 answer the rows are
 * cleared and paging restarts. The receiver is registered in onCreateView and removed in
 * onDestroyView, so deletes only run while the view exists.
 */
package com.lansavik.admin.mealtime.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.BaseResult;
import com.lansavik.admin.mealtime.entity.Service.CookNormalDto;
import com.lansavik.admin.mealtime.tool.DefaultValue;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 浏览历史：按时间分组（七天内、30天内、更早），点击进入详情；CollectionActivity 的清空按钮发来
 * DELETE_HISTORY 时删除已列出的记录
 */
public class HistoryFragment extends CollectFragment {
    private HistoryReceiver historyReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DefaultValue.DELETE_HISTORY);
        historyReceiver = new HistoryReceiver();
        getActivity().registerReceiver(historyReceiver, filter);
        View view = inflater.inflate(R.layout.history_fragment, container, false);
        PullToRefreshListView history_listview = (PullToRefreshListView) view.findViewById(R.id.history_listview);
        TextView history_nodata = (TextView) view.findViewById(R.id.history_nodata);
        initRows(history_listview, history_nodata, "还没有浏览记录");
        return view;
    }

    /**
     * Each page request passes the page size and number straight through to the history endpoint.
     */
    @Override
    protected Call<List<CookNormalDto>> page(int size, int page) {
        return memberService.history(size, page);
    }

    /**
     * Deletes the listed records; on success the list is read again from page 1, which also shows
     * any record that was not loaded yet.
     */
    private void deleteHistory() {
        // With nothing loaded no request is sent at all.
        if (list.size() == 0) {
            return;
        }
        // Joins ids with commas and no trailing separator: ids 3, 7 and 9 become "3,7,9".
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i != 0) {
                ids.append(",");
            }
            ids.append(list.get(i).getId());
        }
        memberService.deleteHistory(ids.toString()).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                BaseResult body = response.body();
                // State 0 counts as success; the getView check skips the update when the view was
                // destroyed before the answer came back.
                if (body != null && body.State == 0 && getView() != null) {
                    list.clear();
                    notifyAdpterdataChanged();
                    reload();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateView.
        getActivity().unregisterReceiver(historyReceiver);
    }

    class HistoryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "deletedhistory" value of the deteteHistory extra starts a delete; other
            // broadcasts are ignored.
            if ("deletedhistory".equals(intent.getStringExtra("deteteHistory"))) {
                deleteHistory();
            }
        }
    }
}
