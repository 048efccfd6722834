/*
 * Supplies the row view for the friends list: it inflates friendadapter_item when no row is
 * recycled, then hands the position and the row's letter, head and name views to the inherited
 * bindView.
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
 * 好友（互相关注），按拼音首字母分组；每组第一行显示字母。
 */
public class FriendAdapter extends LetterGroupAdapter {

    public FriendAdapter(List<GroupMemberBean> list, Context context) {
        // The base constructor takes the context first, so the arguments swap places when passed
        // on.
        super(context, list);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.friendadapter_item, parent, false);
        }
        bindView(position, (TextView) BaseViewHolder.get(convertView, R.id.friend_catalog),//字母区域
                (CircleImageView) BaseViewHolder.get(convertView, R.id.friend_head),//头像
                (TextView) BaseViewHolder.get(convertView, R.id.friend_name));//昵称
        return convertView;
    }
}
