/*
 * Shows tribe tag names as plain text rows in a picker dialog. Each string in the list is one row,
 * and its position serves as both the index and the item id.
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
 * 发布时选择部落标签的弹框列表
 */
public class SelectTribesAdapter extends BaseAdapter {
    /**
     * The caller's list is used directly, so its order is the row order, and any change shows
     * after notifyDataSetChanged.
     */
    private List<String> list;
    private Context context;

    public SelectTribesAdapter(List<String> list, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.selecttribes_item, parent, false);
        }
        TextView selecttribes_item_name = (TextView) BaseViewHolder.get(convertView, R.id.selecttribes_item_name);
        // setText replaces the text on every bind, so a recycled row shows only the current name.
        selecttribes_item_name.setText(list.get(position));
        return convertView;
    }
}
