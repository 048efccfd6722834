/*
 * Binds TribeViewsDto entries to tribelist_item rows, reusing recycled rows through a ViewHolder
 * stored as each row's tag. Each row shows the tribe name and image, an access-level badge chosen
 * from AccessLevel, and a status marker chosen from TribeStatus. The adapter has no click
 * handling; it only maps the entry fields onto the views.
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

public class TribeListAdapter extends BaseAdapter {

    private List<TribeViewsDto> tribeViewsDtoList;

    private Context context;
    //引用外部类方法给图片加载出来
    private DisplayImageOptions options = Options.getListOptions();

    /**构造方法*/
    public TribeListAdapter(List<TribeViewsDto> tribeViewsDtoList, Context context){
        this.tribeViewsDtoList = tribeViewsDtoList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, which keeps getItem and getView from calling get on it.
        return tribeViewsDtoList == null  ? 0 : tribeViewsDtoList.size();
    }

    @Override
    public Object getItem(int position) {
        return tribeViewsDtoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id.
        return position;
    }

    /**绑定*/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null){
            // Inflated with a null parent, so the item root's layout_* attributes are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.tribelist_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tribelist_item_image = (ImageView) convertView.findViewById(R.id.tribelist_item_image);
            viewHolder.tribelist_item_name = (TextView)convertView.findViewById(R.id.tribelist_item_name);
            viewHolder.tribelist_item_name_accessLevel = (ImageView)convertView.findViewById(R.id.tribelist_item_name_accessLevel);
            viewHolder.tribelist_item_siyou = (ImageView)convertView.findViewById(R.id.tribelist_item_siyou);

            // The tag carries the holder so recycled rows skip findViewById.
            convertView.setTag(viewHolder);
        }else {
            viewHolder = ((ViewHolder)convertView.getTag());
        }

        viewHolder.tribelist_item_name.setText(tribeViewsDtoList.get(position).Name);

        /**图片*/
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(tribeViewsDtoList.get(position).ImgAccessKey, 1, 100, 100), viewHolder.tribelist_item_image, options);
        /**权限等级*/
        if (tribeViewsDtoList.get(position).AccessLevel == 1){
            // AccessLevel 1 and 2 show the badge with different images, and 3 hides it. Other
            // values leave the badge as the previous entry bound to this recycled row left it.
            viewHolder.tribelist_item_name_accessLevel.setVisibility(View.VISIBLE);
            viewHolder.tribelist_item_name_accessLevel.setImageResource(R.mipmap.btn_chuang_n_2x);
        }
        if (tribeViewsDtoList.get(position).AccessLevel == 2){
            viewHolder.tribelist_item_name_accessLevel.setVisibility(View.VISIBLE);
            viewHolder.tribelist_item_name_accessLevel.setImageResource(R.mipmap.btn_guanliyuan_n_2x);
        }
        if (tribeViewsDtoList.get(position).AccessLevel == 3){
            viewHolder.tribelist_item_name_accessLevel.setVisibility(View.GONE);
        }
        // TribeStatus 1 hides the marker, while 2 and 3 show it with tribehead_siyou or
        // tribehead_dongjie. Values outside 1 to 3 leave the marker's previous state on a recycled
        // row.
        if (tribeViewsDtoList.get(position).TribeStatus == 1){
            viewHolder.tribelist_item_siyou.setVisibility(View.GONE);
        }
        if (tribeViewsDtoList.get(position).TribeStatus == 2){
            viewHolder.tribelist_item_siyou.setVisibility(View.VISIBLE);
            viewHolder.tribelist_item_siyou.setImageResource(R.mipmap.tribehead_siyou);
        }
        if (tribeViewsDtoList.get(position).TribeStatus == 3){
            viewHolder.tribelist_item_siyou.setVisibility(View.VISIBLE);
            viewHolder.tribelist_item_siyou.setImageResource(R.mipmap.tribehead_dongjie);
        }
        return convertView;
    }

    /**
     * Holds the row's child views so each bind only updates their content.
     */
    class ViewHolder{
        ImageView tribelist_item_image,tribelist_item_name_accessLevel,tribelist_item_siyou;
        TextView tribelist_item_name;
    }
}
