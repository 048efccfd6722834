/*
 * Renders a ranked list of tribes. Each row shows a rank badge chosen from its position, a cover
 * image, the tribe's name and summary, its member count and LastweekRecipeCount. getView reuses
 * recycled rows through a ViewHolder stored in the view tag and binds every field from the
 * WeekTribe at that position. No click handlers are attached.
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
import com.lansavik.admin.mealtime.entity.Service.WeekTribe;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

//部落榜listView
public class WeekTribesAdapter extends BaseAdapter {


    /**
     * Tribes in rank order, kept by reference; index plus one is the rank shown.
     */
    private List<WeekTribe> list;
    private Context context;

    public WeekTribesAdapter(List<WeekTribe> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Image-loading settings shared by every tribe cover.
     */
    private DisplayImageOptions options = Options.getListOptions();

    @Override
    public int getCount() {
        // A null list yields zero rows.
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
        ViewHolder viewHolder=null;
        // Child views are looked up once per inflated row, and later binds read the holder from
        // the tag.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.weeksadapter_item,null);
            viewHolder=new ViewHolder();
            viewHolder.weekstribe_item_lever= (ImageView)convertView.findViewById(R.id.weekstribe_item_lever);
            viewHolder.weekstribe_item_number= (TextView)convertView.findViewById(R.id.weekstribe_item_number);
            viewHolder.weekstribe_item_image= (ImageView)convertView.findViewById(R.id.weekstribe_item_image);
            viewHolder.weekstribe_item_name= (TextView)convertView.findViewById(R.id.weekstribe_item_name);
            viewHolder.weekstribe_item_subject= (TextView)convertView.findViewById(R.id.weekstribe_item_subject);
            viewHolder.weekstribe_item_members= (TextView)convertView.findViewById(R.id.weekstribe_item_members);
            viewHolder.weekstribe_item_news= (TextView)convertView.findViewById(R.id.weekstribe_item_news);
            convertView.setTag(viewHolder);

        }else {
           viewHolder=(ViewHolder)convertView.getTag();
        }
        // Badge rules: positions 0 to 2 get their own images, 3 to 29 share one image with the
        // number position + 1 (position 12 shows "13"), and 30 and up hide both. Each branch sets
        // visibility, so recycled rows are reset.
        if (position == 0) {
            viewHolder.weekstribe_item_lever.setVisibility(View.VISIBLE);
            viewHolder.weekstribe_item_number.setVisibility(View.VISIBLE);
            viewHolder.weekstribe_item_lever.setImageResource(R.mipmap.btn_yi_n_2x);
            viewHolder.weekstribe_item_number.setText("1");
        }
        if (position == 1) {
            viewHolder.weekstribe_item_lever.setVisibility(View.VISIBLE);
            viewHolder.weekstribe_item_number.setVisibility(View.VISIBLE);
            viewHolder.weekstribe_item_lever.setImageResource(R.mipmap.btn_er_n_2x);
            viewHolder.weekstribe_item_number.setText("2");

        }
        if (position == 2) {
            viewHolder.weekstribe_item_lever.setVisibility(View.VISIBLE);
            viewHolder.weekstribe_item_number.setVisibility(View.VISIBLE);
            viewHolder.weekstribe_item_lever.setImageResource(R.mipmap.btn_san_n_2x);
            viewHolder.weekstribe_item_number.setText("3");
        }
        if (position > 2 && position < 30) {
            viewHolder.weekstribe_item_lever.setVisibility(View.VISIBLE);
            viewHolder.weekstribe_item_number.setVisibility(View.VISIBLE);
            viewHolder.weekstribe_item_lever.setImageResource(R.mipmap.btn_si_n_2x);

            viewHolder.weekstribe_item_number.setText(position + 1 + "");
        }
        if (position >= 30) {
            viewHolder.weekstribe_item_lever.setVisibility(View.GONE);
            viewHolder.weekstribe_item_number.setVisibility(View.GONE);
        }

        // The cover URL is built from the tribe's image key with 160 by 160 as the size arguments.
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 160, 160), viewHolder.weekstribe_item_image, options);
        viewHolder.weekstribe_item_name.setText(list.get(position).Name);
        viewHolder.weekstribe_item_subject.setText(list.get(position).Summary);
        // The counts are shown as label-prefixed text, with the member count first and then
        // LastweekRecipeCount.
        viewHolder.weekstribe_item_members.setText("成员  " + list.get(position).MemberCount);
        viewHolder.weekstribe_item_news.setText("新增  " + list.get(position).LastweekRecipeCount);
      return convertView;
    }

    /**
     * Holds the seven child views of one row so binding skips repeated lookups.
     */
    class ViewHolder {

        ImageView weekstribe_item_image;
        ImageView weekstribe_item_lever;
        TextView weekstribe_item_number;
        TextView weekstribe_item_name;
        TextView weekstribe_item_subject;
        TextView weekstribe_item_members;
        TextView weekstribe_item_news;
    }

}
