/*
 * Reads the draft table into a list shared with DraftAdapter and shows the empty text when no rows
 * come back. A broadcast receiver is registered in onCreateView and removed in onDestroyView.
 * While the view lives, it re-runs the same read whenever a draft-change broadcast arrives, so
 * edits made elsewhere show up without reopening the tab.
 */
package com.lansavik.admin.mealtime.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.adapter.DraftAdapter;
import com.lansavik.admin.mealtime.db.DBManger;
import com.lansavik.admin.mealtime.entity.Draft;
import com.lansavik.admin.mealtime.tool.DefaultValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱：本机数据库中的草稿，点击继续编辑；草稿变化（DRAFT_CHANGE）时重新读取
 */
public class DraftFragment extends Fragment {
    private ListView draft_listview;
    private TextView draft_nodata;
    private List<Draft> list = new ArrayList<>();
    private DraftAdapter adapter;
    private DBManger dbManger;
    private DraftReceiver draftReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dbManger = new DBManger(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction(DefaultValue.DRAFT_CHANGE);
        draftReceiver = new DraftReceiver();
        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as the view; moving only one of the two calls would leave it registered or unregister it
        // twice.
        getActivity().registerReceiver(draftReceiver, filter);
        return inflater.inflate(R.layout.draft_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        draft_listview = (ListView) view.findViewById(R.id.draft_listview);
        draft_nodata = (TextView) view.findViewById(R.id.draft_nodata);
        draft_nodata.setText("草稿箱是空的");
        draft_listview.setEmptyView(draft_nodata);
        // The adapter deletes rows from both this list and the database itself.
        adapter = new DraftAdapter(list, getActivity(), dbManger);
        draft_listview.setAdapter(adapter);
        initData();
    }

    private void initData() {
        // Cleared and refilled in place because the adapter holds this same list object; assigning
        // a new list would leave the adapter showing the old rows.
        list.clear();
        list.addAll(dbManger.selectDraft());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(draftReceiver);
    }

    class DraftReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other value of the draftchange extra, or none, leaves the list as it is.
            if ("changed".equals(intent.getStringExtra("draftchange"))) {
                initData();
            }
        }
    }
}
