/*
 * Adapter for a three-column gallery grid of scenes, each cell an image with the scene name and
 * article count below it. getView reuses cells through a ViewHolder kept in the view tag, sizes
 * the image from the screen width with a 30 dp margin and a 117:134 ratio, and loads the item's
 * image by its access key.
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
import com.lansavik.admin.mealtime.entity.Service.SceneListDto;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * SceneDetail的GridView的Adapter
 *
 */
public class SceneDetailGridViewAdapter extends BaseAdapter {

    /**
     * The item list, kept by reference; a null list gives a grid with no cells.
     */
    private List<SceneListDto> list;
    private Context context;

    private DisplayImageOptions options = Options.getListOptions();

    /**
     * The arguments come in the order context, list, which is the reverse of SceneActivityAdapter.
     */
    public SceneDetailGridViewAdapter(Context context, List<SceneListDto> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // With zero items the grid never calls getView, so the list is never indexed.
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
        // The views are looked up only on inflation; after that the holder stored in the tag is
        // reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_gallery_item, null);
            viewHolder = new ViewHolder();
            viewHolder.activity_gallery_item_image = (ImageView) convertView.findViewById(R.id.activity_gallery_item_image);
            viewHolder.activity_gallery_item_name= (TextView) convertView.findViewById(R.id.activity_gallery_item_name);
            viewHolder.activity_gallery_item_number= (TextView) convertView.findViewById(R.id.activity_gallery_item_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //动态设置Gridview的宽高
        ScreenSizeManager.getInstance().getScreenHW(context);
        // The width is taken after getScreenHW has been handed the context, so each bind uses the
        // current value.
        int width=ScreenSizeManager.getInstance().getScreenWidth();
        int dimen= DensityUtil.dip2px(context,30);
        // With a 1080 px screen and a 90 px margin, w is 990/3 = 330 px and the height is
        // 330*134/117 = 377 px, truncated by integer division.
        int w=(width-dimen)/3;
        ViewGroup.LayoutParams layoutParams= viewHolder.activity_gallery_item_image.getLayoutParams();
        layoutParams.width=w;
        layoutParams.height=w*134/117;
        viewHolder.activity_gallery_item_image.setLayoutParams(layoutParams);

        //显示图片
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1,117,137),viewHolder.activity_gallery_item_image,options);
        viewHolder.activity_gallery_item_name.setText(list.get(position).Name);
        // The item's Number is shown between 共 and 篇.
        viewHolder.activity_gallery_item_number.setText("共"+list.get(position).Number+"篇");
        return convertView;
    }


    /**
     * Caches one cell's image, name and count views, linked to the cell through setTag.
     */
    class ViewHolder {
        ImageView activity_gallery_item_image;
        TextView activity_gallery_item_name;
        TextView activity_gallery_item_number;
    }
}
