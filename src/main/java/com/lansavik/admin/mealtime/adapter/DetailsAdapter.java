/*
 * Gives the point and ticket detail lists a common list adapter: the count, item and id methods
 * work on the shared list, and setRow formats one row's texts, leaving getView and the row layout
 * to subclasses.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 明细（饭团、饭票）的共同部分：每行为变动说明、时间和变动额（增加带 +）；子类给出行布局
 */
public abstract class DetailsAdapter<T> extends BaseAdapter {

    protected List<T> list;
    protected Context context;

    public DetailsAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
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
     * Fills one row; the amount keeps its own type's text (5 for points, 5.0 for tickets).
     */
    protected void setRow(TextView message, TextView time, TextView number, String text, String creationTime, Number amount) {
        message.setText(text);
        time.setText(creationTime == null ? "" : creationTime.replaceAll("T", " "));
        // Only positive amounts get a plus: 5 shows "+5", 0 shows "0" and -3 shows "-3".
        number.setText(amount.doubleValue() > 0 ? "+" + amount : "" + amount);
    }
}
