/*
 * Lists followed members grouped by initial, leaving all binding to LetterGroupAdapter. This class
 * only supplies the sortgroupmember_item layout and its three views.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.GroupMemberBean;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.CircleImageView;

import java.util.List;

/**
 * 我关注的人，按拼音首字母分组；每组第一行显示字母。
 */
public class SortGroupMemberAdapter extends LetterGroupAdapter {

    public SortGroupMemberAdapter(Context context, List<GroupMemberBean> list) {
        super(context, list);
    }

    /**
     * The three ids must exist in sortgroupmember_item and be of the cast types. bindView then
     * decides whether the letter shows and loads the head and the nickname.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sortgroupmember_item, parent, false);
        }
        bindView(position, (TextView) BaseViewHolder.get(convertView, R.id.sortgroup_catalog),//字母区域
                (CircleImageView) BaseViewHolder.get(convertView, R.id.sortgroup_head),//头像
                (TextView) BaseViewHolder.get(convertView, R.id.sortgroup_name));//昵称
        return convertView;
    }
}
