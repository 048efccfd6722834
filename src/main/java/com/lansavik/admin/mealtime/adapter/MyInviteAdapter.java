/*
 * Fills rows of the inviteadapter_item layout from GuangXiangBangDto records, one per entry,
 * reusing recycled rows and finding their children through BaseViewHolder.get. Each row gets a
 * round avatar loaded by the shared ImageLoader, the nickname, and two icons toggled by numeric
 * fields. It also gets a source line built by VisibLever.platformNames.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.GuangXiangBangDto;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.VisibLever;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的邀请
 */
public class MyInviteAdapter extends BaseAdapter
{

    private Context context;
    /**
     * Stored by reference. getCount treats null as zero rows, while getItem and getView read from
     * the list directly.
     */
    private List<GuangXiangBangDto> list;

    // 显示头像
    private DisplayImageOptions headoptions = Options.getHeadListOptions();

    public MyInviteAdapter(Context context, List<GuangXiangBangDto> list)
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount()
    {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {

            convertView = LayoutInflater.from(context).inflate(R.layout.inviteadapter_item, parent, false);
        }

        CircleImageView inviteadapter_item_head = BaseViewHolder.get(convertView, R.id.inviteadapter_item_head);
        ImageView inviteadapter_item_register = BaseViewHolder.get(convertView, R.id.inviteadapter_item_register);
        TextView inviteadapter_item_name = BaseViewHolder.get(convertView, R.id.inviteadapter_item_name);
        ImageView inviteadapter_item_lever = BaseViewHolder.get(convertView, R.id.inviteadapter_item_lever);
        TextView inviteadapter_item_all = BaseViewHolder.get(convertView, R.id.inviteadapter_item_all);

        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 90, 90), inviteadapter_item_head,
                headoptions);

        // Only a SharerEnum of 2 shows the register icon, and every other value hides it. Both
        // branches set visibility, so a recycled row never keeps the previous state.
        if (list.get(position).SharerEnum == 2)
            inviteadapter_item_register.setVisibility(View.VISIBLE);
        else
            inviteadapter_item_register.setVisibility(View.GONE);

        inviteadapter_item_name.setText(list.get(position).Nickname);

        // The level icon appears only for SharerLevel 1; 0, negative values and values above 1 all
        // hide it.
        if (list.get(position).SharerLevel == 0)
            inviteadapter_item_lever.setVisibility(View.GONE);
        else if (list.get(position).SharerLevel == 1)
            inviteadapter_item_lever.setVisibility(View.VISIBLE);
        else
            inviteadapter_item_lever.setVisibility(View.GONE);
        // The row reads "来自:  " followed by whatever VisibLever.platformNames returns for
        // InvitePlatform.
        inviteadapter_item_all.setText("来自:  " + VisibLever.platformNames(list.get(position).InvitePlatform));

        return convertView;
    }

}
