/*
 * Shows a row of square thumbnails, three per line, for the image keys of a post. Each bind sizes
 * the image to a third of the screen width after a 30dp margin, then asks ImageLoader for a
 * 200×200 version of that key. The list is held by reference and read on every call.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * Function:帖子列表里一排三张的图片（传入 ImgAccessKey）
 *
 */
public class ThreeImageAdapter extends BaseAdapter {

    /**
     * Not copied, so changes made by the caller show on the next bind.
     */
    private List<String> urls;
    private Context context;
    private DisplayImageOptions options = Options.getListOptions();

    public ThreeImageAdapter(List<String> urls, Context context) {
        this.urls = urls;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still need a non-null list.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no recycled row, and attached to parent's layout params
            // without being added to it.
            convertView = LayoutInflater.from(context).inflate(R.layout.threeimage_item, parent, false);
        }
        ImageView threeimage_item_image = BaseViewHolder.get(convertView, R.id.threeimage_item_image);

        // 正方形，一行三张：屏幕宽减去左右边距 30dp 后三等分
        ScreenSizeManager.getInstance().getScreenHW(context);
        // Worked example: a 1080px screen at density 3 loses 90px for the 30dp, so each side is
        // (1080 − 90) / 3 = 330px.
        int width = (ScreenSizeManager.getInstance().getScreenWidth() - DensityUtil.dip2px(context, 30)) / 3;
        ViewGroup.LayoutParams layoutParams = threeimage_item_image.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        // The params are set again on every bind, because a recycled view may come from a
        // different screen size.
        threeimage_item_image.setLayoutParams(layoutParams);
        // The server is asked for a 200×200 rendition whatever the on-screen size is.
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(urls.get(position), 1, 200, 200), threeimage_item_image, options);
        return convertView;
    }
}
