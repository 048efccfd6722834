/*
 * Renders rows of members, each with an avatar, a gender icon, a nickname, a level icon and a
 * selection mark. The selection mark is not stored in the data. getView asks the ListView passed
 * to the constructor whether the row's position is checked, so that ListView must be the one using
 * this adapter with a choice mode. A change in checked state shows only after the list redraws.
 * Rows are recycled through a ViewHolder kept in the view tag.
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
import com.lansavik.admin.mealtime.entity.MemberImgDto;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.VisibLever;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class AddManagerAdapter extends BaseAdapter {
    private List<MemberImgDto> list;
    private Context context;
    private DisplayImageOptions headoptions = Options.getHeadListOptions();
    /**
     * Source of the checked state read in getView; the adapter keeps no selection of its own.
     */
    private ListView listView;

    public AddManagerAdapter(List<MemberImgDto> list, Context context, ListView listView) {
        this.list = list;
        this.context = context;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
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
        ViewHolder viewHolder = null;
        // A new row is inflated only when there is nothing to recycle; otherwise the holder saved
        // in the tag avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.add_manager_adapter_item, null);
            viewHolder = new ViewHolder();
            viewHolder.add_manager_member_head = (CircleImageView) convertView.findViewById(R.id.add_manager_member_head);
            viewHolder.add_manager_member_sex = (ImageView) convertView.findViewById(R.id.add_manager_member_sex);
            viewHolder.add_manager_member_name = (TextView) convertView.findViewById(R.id.add_manager_member_name);
            viewHolder.add_manager_member_vip = (ImageView) convertView.findViewById(R.id.add_manager_member_vip);
            viewHolder.add_manager_member_select = (ImageView) convertView.findViewById(R.id.add_manager_member_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).getImgAccessKey(), 1, 100, 100),
                viewHolder.add_manager_member_head,
                headoptions);
        // Both branches set the background because a recycled row may still carry the other
        // gender's icon.
        if (list.get(position).isGender()) {
            viewHolder.add_manager_member_sex.setBackgroundResource(R.mipmap.btn_nan_n);
        } else {
            viewHolder.add_manager_member_sex.setBackgroundResource(R.mipmap.btn_nv_n);
        }
        viewHolder.add_manager_member_name.setText(list.get(position).getNickname());
        VisibLever.visrblerLever(viewHolder.add_manager_member_vip, list.get(position).getLevel());
        // Recycled rows keep the previous row's visibility, so the mark is shown or hidden
        // explicitly for every position.
        if (listView.isItemChecked(position)) {
            viewHolder.add_manager_member_select.setVisibility(View.VISIBLE);
        } else {
            viewHolder.add_manager_member_select.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        CircleImageView add_manager_member_head;
        ImageView add_manager_member_sex;
        TextView add_manager_member_name;
        ImageView add_manager_member_vip;
        ImageView add_manager_member_select;

    }
}
