/*
 * Binds MemberImgDto entries to member rows showing avatar, gender icon, nickname, level icon, an
 * access-level badge, and tribe and post counts. Views are cached in a ViewHolder stored as the
 * row's tag. Every bind sets the avatar, gender background, name, level and counts afresh. The
 * level icon is delegated to VisibLever.visrblerLever, and the badge depends on whether
 * AccessLevel is 1, 2 or 3.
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
import com.lansavik.admin.mealtime.entity.Service.MemberImgDto;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.VisibLever;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class MemberManagerAdapter extends BaseAdapter {
    /**
     * May be null; getCount then returns 0 and no rows are built.
     */
    private List<MemberImgDto> list;
    private Context context;
    private DisplayImageOptions headoptions = Options.getHeadListOptions();//头像展示模式

    public MemberManagerAdapter(List<MemberImgDto> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        if(list == null){
            return 0;
        }else{
            return list.size();
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are found once when a row is inflated; recycled rows reuse the holder taken
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.manager_member_adapter_item, null);
            viewHolder = new ViewHolder();
            viewHolder.manager_member_adapter_item_head=(CircleImageView)convertView.findViewById(R.id.manager_member_adapter_item_head);
            viewHolder.manager_member_adapter_item_sex=(ImageView)convertView.findViewById(R.id.manager_member_adapter_item_sex);
            viewHolder.manager_member_adapter_item_name=(TextView)convertView.findViewById(R.id.manager_member_adapter_item_name);
            viewHolder.manager_member_adapter_item_level=(ImageView)convertView.findViewById(R.id.manager_member_adapter_item_level);
            viewHolder.manager_member_adapter_item_accesslevel=(ImageView)convertView.findViewById(R.id.manager_member_adapter_item_accesslevel);
            viewHolder.manager_member_adapter_item_tribecount=(TextView)convertView.findViewById(R.id.manager_member_adapter_item_tribecount);
            viewHolder.manager_member_adapter_item_topiccount=(TextView)convertView.findViewById(R.id.manager_member_adapter_item_topiccount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Avatar is requested at 100 by 100 and shown with the head list options.
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 100, 100), viewHolder.manager_member_adapter_item_head, headoptions);

        // Gender is a boolean: true picks btn_nan_n and false picks btn_nv_n, set as the view's
        // background rather than its image.
        if(list.get(position).Gender){
            viewHolder.manager_member_adapter_item_sex.setBackgroundResource(R.mipmap.btn_nan_n);
        }else {
            viewHolder.manager_member_adapter_item_sex.setBackgroundResource(R.mipmap.btn_nv_n);
        }

        viewHolder.manager_member_adapter_item_name.setText(list.get(position).Nickname);
        VisibLever.visrblerLever(viewHolder.manager_member_adapter_item_level,list.get(position).Level);//判断等级
        // AccessLevel 1 and 2 each make the badge visible with their own image, and 3 hides it;
        // visibility is set in each case because the view may come from a recycled row.
        if(list.get(position).AccessLevel==1){
            viewHolder.manager_member_adapter_item_accesslevel.setVisibility(View.VISIBLE);
            viewHolder.manager_member_adapter_item_accesslevel.setImageResource(R.mipmap.btn_chuang_n_2x);
        }
        if(list.get(position).AccessLevel==2){
            viewHolder.manager_member_adapter_item_accesslevel.setVisibility(View.VISIBLE);
            viewHolder.manager_member_adapter_item_accesslevel.setImageResource(R.mipmap.btn_guanliyuan_n_2x);
        }
        if(list.get(position).AccessLevel==3){
            viewHolder.manager_member_adapter_item_accesslevel.setVisibility(View.GONE);
        }
        // The count follows the fixed label and its spaces, e.g. a TribeCount of 4 ends the text
        // with three spaces and 4.
        viewHolder.manager_member_adapter_item_tribecount.setText("加入部落   "+list.get(position).TribeCount);
        // The post count is read from the RepiceCount field.
        viewHolder.manager_member_adapter_item_topiccount.setText("发帖    "+list.get(position).RepiceCount);
        return convertView;
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        CircleImageView manager_member_adapter_item_head;
        ImageView manager_member_adapter_item_sex;
        TextView manager_member_adapter_item_name,manager_member_adapter_item_tribecount,manager_member_adapter_item_topiccount;
        ImageView manager_member_adapter_item_level,manager_member_adapter_item_accesslevel;
    }
}
