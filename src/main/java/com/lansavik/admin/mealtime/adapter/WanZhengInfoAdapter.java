/*
 * Backs a single-choice ListView. Each row shows an item's name and a tick that appears only on
 * the row the ListView reports as checked. The adapter keeps no selection of its own: checked
 * state lives in the ListView, and rows are inflated once and then reused.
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
import com.lansavik.admin.mealtime.entity.WanZhengInfo;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;

import java.util.List;

/**
 * 单选列表（推送设置、学历、职业）
 */
public class WanZhengInfoAdapter extends BaseAdapter {
    private Context context;
    private List<WanZhengInfo> list;

    public WanZhengInfoAdapter(Context context, List<WanZhengInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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

    /**
     * parent is cast to ListView, so this adapter works only when attached to a ListView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wanzhenginfo_item, parent, false);
        }
        TextView wanzhenginfo_item_name = (TextView) BaseViewHolder.get(convertView, R.id.wanzhenginfo_item_name);
        ImageView wanzhenginfo_item_select = (ImageView) BaseViewHolder.get(convertView, R.id.wanzhenginfo_item_select);
        // getName of an item may be null, in which case the row shows no text.
        wanzhenginfo_item_name.setText(list.get(position).getName());
        // The mark follows the ListView's own checked row (single-choice mode); setItemChecked
        // re-binds the rows, so the mark moves with it.
        if (((ListView) parent).isItemChecked(position)) {
            wanzhenginfo_item_select.setVisibility(View.VISIBLE);
            wanzhenginfo_item_select.setImageResource(R.mipmap.shang_select_3x);
        } else {
            // Both branches set visibility because a recycled row may still carry the tick from
            // its earlier position; GONE also frees the space the mark would take.
            wanzhenginfo_item_select.setVisibility(View.GONE);
        }
        return convertView;
    }
}
