/*
 * Shows topic discussions grouped by day. Each outer row holds a date and an inner MyListView that
 * lists that day's topics through SpecialDiscussAdapter. The activity is handed to the inner
 * adapter unchanged; this adapter itself uses only the list and the context.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.SpecialEntity;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.MyListView;

import java.util.List;

/**
 * Function:专题讨论，每天一组：日期加当天的话题列表
 *
 */
public class SpecialAdapter extends BaseAdapter {

    private List<SpecialEntity> list;
    private Context context;
    private AppCompatActivity activity;//分享用

    public SpecialAdapter(List<SpecialEntity> list, Context context, AppCompatActivity activity) {
        this.list = list;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getView does not check for null itself.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.specialadapter_item, parent, false);
        }
        TextView specialadapter_item_time = BaseViewHolder.get(convertView, R.id.specialadapter_item_time);
        MyListView specialadapter_item_listview = BaseViewHolder.get(convertView, R.id.specialadapter_item_listview);

        // Time is shown as it is stored in the entity, with no formatting.
        specialadapter_item_time.setText(list.get(position).Time);
        // 当天的话题，每次绑定都新建，复用的行不会留下别的日期的话题
        SpecialDiscussAdapter specialDiscussAdapter = new SpecialDiscussAdapter(list.get(position).Entity, context, activity);
        // Setting a new adapter makes the inner list rebuild its rows on every outer bind, so
        // scrolling the outer list recreates each day's inner views.
        specialadapter_item_listview.setAdapter(specialDiscussAdapter);
        return convertView;
    }
}
