/*
 * Adapts a ranking list in which each row shows a rank badge, the member's avatar, gender icon,
 * nickname and level icon. The badge depends only on the row's position. The first three places
 * get their own images, places four to thirty share one image with the rank number as text, and
 * later rows hide the badge. Rows are recycled through a ViewHolder in the view tag, so every
 * branch must set all the badge state it relies on.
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
import com.lansavik.admin.mealtime.entity.Service.GuangXiangAdmrieDto;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.VisibLever;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * 排行榜列表的适配器
 */
public class AdmrieAdapter extends BaseAdapter {
    private DisplayImageOptions headoptions = Options.getHeadListOptions();
    private Context context;
    /**
     * The rank shown is the index plus one, so the order of this list decides each member's rank.
     */
    private List<GuangXiangAdmrieDto> list;

    public AdmrieAdapter(Context context, List<GuangXiangAdmrieDto> list) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.admrieadapter_item, null);
            viewHolder = new ViewHolder();
            viewHolder.addmrieadapter_item_image = (ImageView) convertView.findViewById(R.id.addmrieadapter_item_image);
            viewHolder.addmrieadapter_item_number = (TextView) convertView.findViewById(R.id.addmrieadapter_item_number);
            viewHolder.addmrieadapter_item_head = (CircleImageView) convertView.findViewById(R.id.addmrieadapter_item_head);
            viewHolder.addmrieadapter_item_sex = (ImageView) convertView.findViewById(R.id.addmrieadapter_item_sex);
            viewHolder.addmrieadapter_item_name = (TextView) convertView.findViewById(R.id.addmrieadapter_item_name);
            viewHolder.addmrieadapter_item_lever = (ImageView) convertView.findViewById(R.id.addmrieadapter_item_lever);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The five position checks cover every non-negative position exactly once, and recycled
        // rows depend on that. A view last used at position 35, with its badge hidden, is made
        // visible again when reused at position 5.
        if (position == 0) {
            viewHolder.addmrieadapter_item_image.setVisibility(View.VISIBLE);
            viewHolder.addmrieadapter_item_number.setVisibility(View.VISIBLE);
            viewHolder.addmrieadapter_item_image.setImageResource(R.mipmap.btn_yi_n_2x);
            viewHolder.addmrieadapter_item_number.setText("1");
        }
        if (position == 1) {
            viewHolder.addmrieadapter_item_image.setVisibility(View.VISIBLE);
            viewHolder.addmrieadapter_item_number.setVisibility(View.VISIBLE);
            viewHolder.addmrieadapter_item_image.setImageResource(R.mipmap.btn_er_n_2x);
            viewHolder.addmrieadapter_item_number.setText("2");
        }
        if (position == 2) {
            viewHolder.addmrieadapter_item_image.setVisibility(View.VISIBLE);
            viewHolder.addmrieadapter_item_number.setVisibility(View.VISIBLE);
            viewHolder.addmrieadapter_item_image.setImageResource(R.mipmap.btn_san_n_2x);
            viewHolder.addmrieadapter_item_number.setText("3");
        }
        // The rank text is the position plus one: position 7 shows "8", and position 29, the last
        // numbered row, shows "30".
        if (position > 2 && position < 30) {
            viewHolder.addmrieadapter_item_image.setVisibility(View.VISIBLE);
            viewHolder.addmrieadapter_item_number.setVisibility(View.VISIBLE);
            viewHolder.addmrieadapter_item_image.setImageResource(R.mipmap.btn_si_n_2x);
            viewHolder.addmrieadapter_item_number.setText("" + (position + 1));
        }
        // From the thirty-first row on, both the badge image and the number are hidden.
        if (position >= 30) {
            viewHolder.addmrieadapter_item_image.setVisibility(View.GONE);
            viewHolder.addmrieadapter_item_number.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 90, 90),
                viewHolder.addmrieadapter_item_head,
                headoptions);
        // True selects the btn_nan_n icon and false selects btn_nv_n; both branches set it so a
        // recycled row never keeps the old icon.
        if (list.get(position).Gender) {
            viewHolder.addmrieadapter_item_sex.setImageResource(R.mipmap.btn_nan_n);
        } else {
            viewHolder.addmrieadapter_item_sex.setImageResource(R.mipmap.btn_nv_n);
        }
        viewHolder.addmrieadapter_item_name.setText(list.get(position).Nickname);
        // VisibLever.visrblerLever receives the level image view and the entry's Level.
        VisibLever.visrblerLever(viewHolder.addmrieadapter_item_lever, list.get(position).Level);
        return convertView;
    }

    class ViewHolder {
        ImageView addmrieadapter_item_image;
        TextView addmrieadapter_item_number;
        CircleImageView addmrieadapter_item_head;
        ImageView addmrieadapter_item_sex;
        TextView addmrieadapter_item_name;
        ImageView addmrieadapter_item_lever;
    }

}
