/*
 * Feeds a list of CookNormalDto entries. Each row shows a cover image, a title, a subject, a view
 * count with an icon and a corner badge. getView reuses a ViewHolder1 kept in the row tag and
 * fills the fields every row shares. It then picks the count suffix, the icon and the badge state
 * from the entry's RecipeType.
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
import com.lansavik.admin.mealtime.entity.Service.CookNormalDto;
import com.lansavik.admin.mealtime.tool.CastTime;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class RecommedAdapter extends BaseAdapter {
    private Context context;
    private List<CookNormalDto> list;
    private DisplayImageOptions options;

    public RecommedAdapter(List<CookNormalDto> list, Context context) {
        super();
        options = Options.getListOptions();
        this.list = list;
        this.context = context;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows until data is set.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is inflated and its views looked up only when no recycled row is given;
        // otherwise the holder comes back from the tag. Every field below must therefore be
        // rewritten on each call.
        ViewHolder1 viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder1();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.recomend_vedio, null);
            viewHolder.recomend_vedio_image = (ImageView) convertView
                    .findViewById(R.id.recomend_vedio_image);
            viewHolder.recomend_vedio_time = (TextView) convertView
                    .findViewById(R.id.recomend_vedio_time);
            viewHolder.recomend_vedio_name = (TextView) convertView
                    .findViewById(R.id.recomend_vedio_name);
            viewHolder.recomend_vedio_summary = (TextView) convertView
                    .findViewById(R.id.recomend_vedio_summary);
            viewHolder.recomend_vedio_topic_image = (ImageView) convertView
                    .findViewById(R.id.recomend_vedio_topic_image);
            viewHolder.recomend_vedio_vedionumber = (TextView) convertView
                    .findViewById(R.id.recomend_vedio_vedionumber);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder1) convertView.getTag();
        }

        viewHolder.recomend_vedio_name.setText(list.get(position).Title);
        viewHolder.recomend_vedio_summary.setText(list.get(position).Subject);
        // The cover URL comes from GetUpLoadType.getUrl with the entry's ImgAccessKey, drawn with
        // the list options fetched in the constructor.
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 320, 180), viewHolder.recomend_vedio_image,options);
        // The four checks test distinct values, so at most one runs even though they are separate
        // ifs. Type 1 pairs ViewCount with its own suffix and icon, so a ViewCount of 12 shows 12
        // and that suffix. It also shows the badge with Duration formatted by CastTime.secToTime.
        if (list.get(position).RecipeType==1){
            viewHolder.recomend_vedio_vedionumber.setText(list.get(position).ViewCount+"次点播");
            viewHolder.recomend_vedio_topic_image.setImageResource(R.mipmap.btn_list_bofang_d_2x);
            viewHolder.recomend_vedio_time.setVisibility(View.VISIBLE);
            viewHolder.recomend_vedio_time.setText(CastTime.secToTime(list.get(position).Duration));
        }if (list.get(position).RecipeType==2){
            viewHolder.recomend_vedio_vedionumber.setText(list.get(position).ViewCount+"次浏览");
            viewHolder.recomend_vedio_topic_image.setImageResource(R.mipmap.btn_list_liulan_d_2x);
            viewHolder.recomend_vedio_time.setVisibility(View.VISIBLE);
            viewHolder.recomend_vedio_time.setText("菜谱");
        }if (list.get(position).RecipeType==3){
            viewHolder.recomend_vedio_vedionumber.setText(list.get(position).ViewCount+"次浏览");
            viewHolder.recomend_vedio_topic_image.setImageResource(R.mipmap.btn_list_liulan_d_2x);
            viewHolder.recomend_vedio_time.setVisibility(View.GONE);
        }if (list.get(position).RecipeType==5){
            viewHolder.recomend_vedio_vedionumber.setText(list.get(position).ViewCount+"次浏览");
            viewHolder.recomend_vedio_topic_image.setImageResource(R.mipmap.btn_list_liulan_d_2x);
            viewHolder.recomend_vedio_time.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the six child views of one row and is stored as that row's tag.
     */
    class ViewHolder1 {
        ImageView recomend_vedio_image, recomend_vedio_topic_image;
        TextView recomend_vedio_time, recomend_vedio_name,
                recomend_vedio_summary, recomend_vedio_vedionumber;
    }
}
