/*
 * Shows recommended tribes with an image, name, summary and counts. Unlike the other adapters
 * here, it keeps its own ViewHolder in the row's tag. The child views are found once when a row is
 * inflated and reused whenever the ListView recycles that row.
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
import com.lansavik.admin.mealtime.entity.Service.TribeViewsDto;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * 猜你喜欢：部落列表
 */
public class LikeTribeAdapter extends BaseAdapter {
    private List<TribeViewsDto> list;
    private Context context;
    /**
     * List image options, created once per adapter and shared by every row's image request.
     */
    private DisplayImageOptions options = Options.getListOptions();

    public LikeTribeAdapter(List<TribeViewsDto> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.liketribe_item, null);
            // A new holder is made only together with a new row, so every row this adapter returns
            // carries one.
            viewHolder = new ViewHolder();
            viewHolder.liketribe_item_image = (ImageView) convertView.findViewById(R.id.liketribe_item_image);
            viewHolder.liketribe_item_name = (TextView) convertView.findViewById(R.id.liketribe_item_name);
            viewHolder.liketribe_item_summary = (TextView) convertView.findViewById(R.id.liketribe_item_summary);
            viewHolder.liketribe_item_count = (TextView) convertView.findViewById(R.id.liketribe_item_count);
            // Storing the holder in the tag lets recycled rows skip findViewById. The else branch
            // relies on it, since it casts the tag straight to ViewHolder.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TribeViewsDto tribe = list.get(position);
        // The tribe image is requested at 120 by 120 from its upload key. Every bind sets all four
        // views, so nothing from an earlier tribe stays on a reused row.
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(tribe.ImgAccessKey, 1, 120, 120), viewHolder.liketribe_item_image, options);
        viewHolder.liketribe_item_name.setText(tribe.Name);
        viewHolder.liketribe_item_summary.setText(tribe.Summary);
        // MemberCount and TopicCount are joined as text; for example, 12 and 5 give "12人  5篇".
        viewHolder.liketribe_item_count.setText(tribe.MemberCount + "人  " + tribe.TopicCount + "篇");
        return convertView;
    }

    /**
     * Declared as an inner class, not a static one, so each holder keeps a reference to its
     * adapter; it only caches the four child views.
     */
    class ViewHolder {
        ImageView liketribe_item_image;
        TextView liketribe_item_name;
        TextView liketribe_item_summary;
        TextView liketribe_item_count;
    }
}
