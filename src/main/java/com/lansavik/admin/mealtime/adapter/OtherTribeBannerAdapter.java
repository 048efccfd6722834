/*
 * Shows the banner entries on the more-tribes page, one row per BannerDto. Each row either shows
 * only its text or shows a full-width image plus its text, depending on the entry's isVisisber
 * flag. Tapping an image records a StatService event and then hands the whole list and the row
 * index to BannerClick, which decides what the tap opens.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.BannerDto;
import com.lansavik.admin.mealtime.tool.BannerClick;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * 广告模块【加上点击统计】
 */
public class OtherTribeBannerAdapter extends BaseAdapter {
    private List<BannerDto> list;
    private Context context;
    private DisplayImageOptions options;
    public OtherTribeBannerAdapter(List<BannerDto> list, Context context){
        this.options = Options.getListOptions();
        this.list = list;
        this.context=context;
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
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
        if (convertView == null) {
            // Inflating with the parent and false applies the row root's layout params without
            // attaching the view; the ListView attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.othertribe_baner_item, parent, false);
        }
        final ImageView othertribe_banner_item_image = BaseViewHolder.get(convertView, R.id.othertribe_banner_item_image);
        TextView othertribe_banner_item_text = BaseViewHolder.get(convertView, R.id.othertribe_banner_item_text);
        // When isVisisber is true the image is hidden and only the text is shown; no image is
        // loaded and no click handler is set in that branch.
        if(list.get(position).isVisisber){
            othertribe_banner_item_image.setVisibility(View.GONE);
            othertribe_banner_item_text.setVisibility(View.VISIBLE);
        }else{
            othertribe_banner_item_image.setVisibility(View.VISIBLE);
            othertribe_banner_item_text.setVisibility(View.VISIBLE);
            // The existing layout params are edited in place and set again, so the image width
            // becomes the screen width in pixels and its height 100 dp converted to pixels,
            // whatever the XML says.
            ViewGroup.LayoutParams params = othertribe_banner_item_image.getLayoutParams();
            ScreenSizeManager screenSizeManager = ScreenSizeManager.getInstance();
            // The shared ScreenSizeManager is refreshed from this context before its width is
            // read.
            screenSizeManager.getScreenHW(context);
            int width = screenSizeManager.getScreenWidth();
            params.width = width;
            params.height = DensityUtil.dip2px(context, 100);
            othertribe_banner_item_image.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 640, 360), othertribe_banner_item_image, options);
            // The listener is replaced on every bind, so a recycled image view always reports the
            // position it currently shows.
            othertribe_banner_item_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //统计： 更多部落------------>广告点击
                    StatService.onEvent(context, "2008", "更多部落广告", 1);
                    // The tapped row's index is passed.
                    BannerClick.bannerOnClick(context,list,position);
                }
            });
        }
        return convertView;
    }
}
