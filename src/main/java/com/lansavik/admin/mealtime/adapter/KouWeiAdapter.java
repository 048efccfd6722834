/*
 * Shows a multi-choice list of Testers names with a tick beside the chosen ones. The tick is read
 * from the ListView's checked positions, not from the Testers item, so the adapter must be given
 * the same ListView it feeds. Only rows bound after a check changes pick up the new state.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Testers;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;

import java.util.List;

/**
 * 多选列表（口味、喜好、功效）。Each row's mark follows the ListView's checked state, which the
 * caller keeps in step with the Testers flag.
 */
public class KouWeiAdapter extends BaseAdapter {
    private List<Testers> list;
    private Context context;
    /**
     * Held only to ask which positions are checked. If it were a different ListView, the ticks
     * would follow that list's positions.
     */
    private ListView listView;

    public KouWeiAdapter(List<Testers> list, Context context, ListView listView) {
        this.list = list;
        this.context = context;
        this.listView = listView;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.kouweiadapter_item, parent, false);
        }
        TextView kouwei_item_name = (TextView) BaseViewHolder.get(convertView, R.id.kouwei_item_name);
        ImageView kouwei_item_select = (ImageView) BaseViewHolder.get(convertView, R.id.kouwei_item_select);
        kouwei_item_name.setText(list.get(position).getName());
        // Checks are stored by position. If items are reordered or removed, the ticks stay on the
        // old positions until the caller changes them.
        if (listView.isItemChecked(position)) {
            kouwei_item_select.setVisibility(View.VISIBLE);
        } else {
            // Setting visibility in both branches keeps a recycled row from showing the tick of
            // the item it held before.
            kouwei_item_select.setVisibility(View.GONE);
        }
        return convertView;
    }
}
