/*
 * Shows a post's images as square thumbnails for choosing a cover. Each cell is sized from the
 * screen width on every bind, then filled with a 200 by 200 image loaded from the entry's upload
 * key.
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
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * 选择封面：帖子里的图片
 */
public class SelectFaceAdapter extends BaseAdapter {
    private List<String> list;
    private Context context;
    /**
     * List image options, built once per adapter and shared by every cell's request.
     */
    private DisplayImageOptions options = Options.getListOptions();

    public SelectFaceAdapter(List<String> list, Context context) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.selectface_item, parent, false);
        }
        ImageView selectface_item_image = (ImageView) BaseViewHolder.get(convertView, R.id.selectface_item_image);
        // Square cells a third of the screen wide, for a three-column grid.
        ScreenSizeManager.getInstance().getScreenHW(context);
        // Integer division drops the remainder, so a screen 1080 wide gives cells 360 wide, and a
        // screen 1081 wide does too.
        int width = ScreenSizeManager.getInstance().getScreenWidth() / 3;
        ViewGroup.LayoutParams params = selectface_item_image.getLayoutParams();
        // Width and height both take the same value, which makes each cell square. The params are
        // set back so that the change takes effect on a view that is already laid out.
        params.width = width;
        params.height = width;
        selectface_item_image.setLayoutParams(params);
        // Each entry is an upload key of the post's images.
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position), 1, 200, 200), selectface_item_image, options);
        return convertView;
    }
}
