/*
 * Shows past search strings one per row, in the order of the given list. The adapter does no
 * sorting, so the newest-first order must already be the caller's list order.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;

import java.util.List;

/**
 * Function:搜索历史，最新的在前
 *
 */
public class SearchHistoryAdapter extends BaseAdapter {

    /**
     * Kept by reference, so history added to or removed from the caller's list appears after
     * notifyDataSetChanged.
     */
    private List<String> list;
    private Context context;

    public SearchHistoryAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.searchhistory_item, parent, false);
        }
        TextView searchhistory_item_name = BaseViewHolder.get(convertView, R.id.searchhistory_item_name);
        // Each entry is shown exactly as stored; nothing is trimmed or formatted.
        searchhistory_item_name.setText(list.get(position));
        return convertView;
    }
}
