/*
 * Adapter that shows each post item as either a text block or a full-width image. An item with
 * non-empty Content shows only the text. Otherwise the image is shown, sized from the screen width
 * and from the dimensions that CompressImage.getWH finds in the access key, falling back to a
 * square when it does not return exactly two values.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.TopicCommentBase;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.CompressImage;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * Function:处理post时图片的大小问题
 *
 */
public class SingleImageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Despite the name these are post items, each carrying either Content text or an ImgAccessKey.
     */
    private List<TopicCommentBase> urls;
    private DisplayImageOptions options = Options.getListOptions();  //配置图片加载及显示选项


    public SingleImageAdapter(List<TopicCommentBase> urls, Context context) {
        this.urls = urls;
        this.context = context;
    }

    @Override
    public int getCount() {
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
            // Inflated against the parent without attaching, so the single_image layout's sizing
            // attributes are kept.
            convertView = LayoutInflater.from(context).inflate(R.layout.single_image, parent, false);
        }

        ImageView singleimage = BaseViewHolder.get(convertView, R.id.singleimage);
        TextView singleimage_text = BaseViewHolder.get(convertView, R.id.singleimage_text);


        // The screen width is read after getScreenHW is handed the context, and every image row is
        // laid out to that full width.
        ScreenSizeManager.getInstance().getScreenHW(context);
        int width = ScreenSizeManager.getInstance().getScreenWidth();
        ViewGroup.LayoutParams layoutParams = singleimage.getLayoutParams();

        // An item with text shows only the text view and hides the image. Because both views are
        // toggled on each bind, a reused row never shows both.
        if (urls.get(position).Content != null && !TextUtils.isEmpty(urls.get(position).Content)) {
            singleimage_text.setVisibility(View.VISIBLE);
            singleimage.setVisibility(View.GONE);

            singleimage_text.setText(urls.get(position).Content);
        } else {
            singleimage_text.setVisibility(View.GONE);
            singleimage.setVisibility(View.VISIBLE);
            List<Integer> i = CompressImage.getWH(urls.get(position).ImgAccessKey);
            // Exactly two values are read as width then height. For an 800x600 image on a 1080 px
            // screen the view becomes 1080x810, and the URL asks for 400 by 400*600/800 = 300. A
            // width of zero would throw an ArithmeticException in the division.
            if (i.size() == 2) {
                int iwidth = i.get(0);
                int iheight = i.get(1);

                layoutParams.width = width;
                layoutParams.height = (width * iheight) / iwidth;
                singleimage.setLayoutParams(layoutParams);
                ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(urls.get(position).ImgAccessKey, 1, 400, 400 * iheight / iwidth), singleimage, options);
            } else {
                // Without usable dimensions the view is a full-width square, and the URL asks for
                // 400 by 400.
                layoutParams.width = width;
                layoutParams.height = width;
                singleimage.setLayoutParams(layoutParams);
                ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(urls.get(position).ImgAccessKey, 1, 400, 400), singleimage, options);
            }
        }

        return convertView;
    }
}
