/*
 * Shows feedback categories in a grid and highlights each one whose position appears in the
 * caller's selection list. The caller owns positionList and changes it, and a change shows only
 * when rows are bound again.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;

import java.util.ArrayList;
import java.util.List;

public class FeedBackAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    /**
     * Shared with the caller and compared against the positions in getView; it must not be null,
     * because the loop reads its size.
     */
    private ArrayList<Integer> positionList; //选中项的位置

    public FeedBackAdapter(Context context, List<String> list, ArrayList<Integer> positionList) {
        this.context = context;
        this.list = list;
        this.positionList = positionList;
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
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

        // A new view is inflated on every call and convertView is ignored, so an unselected item
        // never needs its highlight reset.
        View inflate=View.inflate(context, R.layout.feedback_gridview_item, null);
        RelativeLayout feedback_rl_layout=(RelativeLayout) inflate.findViewById(R.id.feedback_rl_layout);
        TextView  feedback_item_text=(TextView)  inflate.findViewById(R.id.feedback_item_text);
        feedback_item_text.setText(list.get(position));

        //判断 position 是否在positionList 集合中
        for (int i=0; i<positionList.size(); i++) {

            // A linear scan of the selection; with [0, 3], item 3 is highlighted. A position
            // listed twice only applies the same style again.
            if (position == positionList.get(i)) {
                feedback_rl_layout.setBackgroundResource(R.drawable.feedback_checked);//更换背景
                feedback_item_text.setTextColor(context.getResources().getColor(R.color.color_white));//改变字体颜色

            }
        }
        return inflate;

    }


}
