/*
 * Adapter for a three-column grid of scenes, each cell showing a remote image under a
 * half-transparent overlay, with the scene name and article count. getView inflates or reuses a
 * cell, caches its views in a ViewHolder, sizes the image and overlay from the current screen
 * width, then binds the data at that position.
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
 * Scene页面GridViewAdapter
 *
 */
public class SceneActivityAdapter extends BaseAdapter {

    /**
     * Backing data, held by reference, so changes by the caller show after the grid is notified.
     * When it is null the grid shows no cells.
     */
    private List<SceneListDto> list;

    private Context context;
    /**
     * Image loading options shared by every cell this adapter binds.
     */
    private DisplayImageOptions options = Options.getListOptions();

    public SceneActivityAdapter(List<SceneListDto> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are never asked for a position.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The ViewHolder is created only with a new cell and kept in its tag, so a recycled cell
        // skips the findViewById lookups.
        ViewHolder viewHloder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_scene_gridview, null);
            viewHloder= new ViewHolder();
            viewHloder.activity_scene_gridview_image= (ImageView) convertView.findViewById(R.id.activity_scene_gridview_image);
            viewHloder.activity_scene_gridview_backgroud= (TextView) convertView.findViewById(R.id.activity_scene_gridview_backgroud);
            viewHloder.activity_scene_gridview_text1= (TextView) convertView.findViewById(R.id.activity_scene_gridview_text1);
            viewHloder.activity_scene_gridview_text2= (TextView) convertView.findViewById(R.id.activity_scene_gridview_tetx2);
            convertView.setTag(viewHloder);
        } else {
            viewHloder= (ViewHolder) convertView.getTag();
        }

        //动态设置Gridview的宽高
        int dimen= DensityUtil.dip2px(context,24);
        // The screen width is read only after getScreenHW has been handed the context, on every
        // getView call.
        ScreenSizeManager.getInstance().getScreenHW(context);
        int width=ScreenSizeManager.getInstance().getScreenWidth();
        ViewGroup.LayoutParams layoutParams= viewHloder.activity_scene_gridview_image.getLayoutParams();
        // The width takes off a 24 dp margin converted to pixels and splits the rest three ways;
        // the height keeps a 117:134 ratio. With a 1080 px screen and a 72 px margin, the width is
        // 1008/3 = 336 px and the height is 336*134/117 = 384 px after integer division.
        layoutParams.width=(width-dimen)/3;
        layoutParams.height=((width-dimen)/3)*134/117;
        viewHloder.activity_scene_gridview_image.setLayoutParams(layoutParams);

        // The overlay gets the same size as the image so it covers it exactly.
        ViewGroup.LayoutParams layoutParams2= viewHloder.activity_scene_gridview_backgroud.getLayoutParams();
        layoutParams2.width=(width-dimen)/3;
        layoutParams2.height=((width-dimen)/3)*134/117;
        viewHloder.activity_scene_gridview_backgroud.setLayoutParams(layoutParams2);

        //设置背景半透明
        viewHloder.activity_scene_gridview_backgroud.getBackground().setAlpha(125);
        //显示图片
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 5,234,268),viewHloder.activity_scene_gridview_image,options);

        // The count text puts the item's Number between the two Chinese characters, so a Number of
        // 12 reads 共12篇.
        viewHloder.activity_scene_gridview_text1.setText(list.get(position).Name);
       viewHloder.activity_scene_gridview_text2.setText("共"+list.get(position).Number+"篇");

        return convertView;
    }

    /**
     * Holds the four child views of one cell; it is stored as the cell's tag and read back on
     * reuse.
     */
    class ViewHolder{
        ImageView activity_scene_gridview_image;
        TextView activity_scene_gridview_backgroud;
        TextView activity_scene_gridview_text1;
        TextView activity_scene_gridview_text2;

    }
}
