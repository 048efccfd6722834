/*
 * Feeds a grid of feedback categories from a list of FeedbackDto, showing each category's Title in
 * a feedbackgrid_item cell.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.FeedbackDto;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;

import java.util.List;

/**
 * 问题反馈的分类格子，每格显示一个分类的标题
 */
public class FeedBackGridAdapter extends BaseAdapter {

    private Context context;
    private List<FeedbackDto> list;

    public FeedBackGridAdapter(Context context, List<FeedbackDto> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be set before a list exists.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and only its text is replaced, so every cell must come from
        // feedbackgrid_item.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.feedbackgrid_item, parent, false);
        }
        // The text view is fetched from the cell through BaseViewHolder on every getView call.
        TextView feedbackgrid_item_text = (TextView) BaseViewHolder.get(convertView, R.id.feedbackgrid_item_text);
        feedbackgrid_item_text.setText(list.get(position).Title);
        return convertView;
    }
}
