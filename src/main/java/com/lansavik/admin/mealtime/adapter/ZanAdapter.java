/*
 * Lists the members who liked a comment. Each row binds a round avatar loaded at 60×60 from the
 * member's image key, the nickname, a level badge and a relative time of the like. Rows are reused
 * through convertView, and their child views are looked up through BaseViewHolder.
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
import com.lansavik.admin.mealtime.entity.Service.RecipeVoters;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.InitData;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.VisibLever;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * Function:给评论点过赞的人
 *
 */
public class ZanAdapter extends BaseAdapter {

    private List<RecipeVoters> list;
    private Context context;
    /**
     * Head options are used here rather than the list options of the image adapters.
     */
    private DisplayImageOptions options = Options.getHeadListOptions();

    public ZanAdapter(List<RecipeVoters> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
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
        if (convertView == null) {
            // Inflated only when there is no view to reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.zanadapter_item, parent, false);
        }
        CircleImageView zanadapter_item_head = BaseViewHolder.get(convertView, R.id.zanadapter_item_head);
        TextView zanadapter_item_name = BaseViewHolder.get(convertView, R.id.zanadapter_item_name);
        ImageView zanadapter_item_dengji = BaseViewHolder.get(convertView, R.id.zanadapter_item_dengji);
        TextView zanadapter_item_time = BaseViewHolder.get(convertView, R.id.zanadapter_item_time);

        //设置头像，宽高各60像素
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 60, 60), zanadapter_item_head, options);
        // Every field is set again on each bind so that a reused row shows no leftovers.
        zanadapter_item_name.setText(list.get(position).Nickname);
        // 设置等级显示
        VisibLever.visrblerLever(zanadapter_item_dengji, list.get(position).Level);
        //点赞的时间
        String t = list.get(position).CreationTime.replaceAll("T", " ");
        // CreationTime must not be null, because replaceAll is called on it; the T between date
        // and time has been turned into a space before friendly_time reads it.
        zanadapter_item_time.setText(InitData.friendly_time(t));
        return convertView;
    }
}
