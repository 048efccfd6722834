/*
 * Shows tribes as square tiles, each one third of the screen width after a fixed margin is taken
 * off. getView builds or recycles a ViewHolder and computes the tile width. It sizes the image,
 * the overlay and the text block to that width and loads the tribe picture through the shared
 * ImageLoader. It then sets a status badge and the name, member, topic and online-count text; the
 * overlay and the alternate linear block are hidden for every row.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.TribeViewsDto;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * 更多部落
 */
public class MoreTribesAdapter extends BaseAdapter
{

    private List<TribeViewsDto> list;
    private Context context;

    // 显示部落图片
    private DisplayImageOptions options = Options.getListOptions();

    public MoreTribesAdapter(List<TribeViewsDto> list, Context context)
    {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // The holder is created and stored as the tag only when a new row is inflated. Recycled
        // rows get it back from getTag, so the findViewById lookups run once per inflated row.
        ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.tribestreams_tribes, null);
            viewHolder.stream_tribes_image = (ImageView) convertView.findViewById(R.id.stream_tribes_image);
            viewHolder.stream_tribes_siyou = (ImageView) convertView.findViewById(R.id.stream_tribes_siyou);
            viewHolder.stream_tribes_image_back = (TextView) convertView.findViewById(R.id.stream_tribes_image_back);
            viewHolder.stream_tribes_linear_other = (LinearLayout) convertView.findViewById(R.id.stream_tribes_linear_other);
            viewHolder.stream_tribes_linear = (LinearLayout) convertView.findViewById(R.id.stream_tribes_linear);

            viewHolder.stream_tribes_name = (TextView) convertView.findViewById(R.id.stream_tribes_name);
            viewHolder.stream_tribes_zaiixan = (TextView) convertView.findViewById(R.id.stream_tribes_zaiixan);
            viewHolder.stream_tribes_member = (TextView) convertView.findViewById(R.id.stream_tribes_member);
            viewHolder.stream_tribes_topic = (TextView) convertView.findViewById(R.id.stream_tribes_topic);

            convertView.setTag(viewHolder);
        }else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getScreenHW is called with this context before the width is read from the same
        // singleton. The tile width is the screen width less DensityUtil.dip2px(context, 30),
        // divided by three. For a 1080 px screen where that call returns 90, each tile is (1080 -
        // 90) / 3 = 330 px, and integer division drops any remainder.
        ScreenSizeManager.getInstance().getScreenHW(context);
        int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
        int i = DensityUtil.dip2px(context, (float) 30);
        int imagewidth = (screenWidth - i) / 3;

        // Both blocks are set on every bind because a recycled row keeps whatever visibility it
        // had before.
        viewHolder.stream_tribes_linear_other.setVisibility(View.GONE);
        viewHolder.stream_tribes_linear.setVisibility(View.VISIBLE);

        // 部落图片
        ViewGroup.LayoutParams v1_LayoutParams = viewHolder.stream_tribes_image.getLayoutParams();
        v1_LayoutParams.width = imagewidth;
        v1_LayoutParams.height = imagewidth;
        viewHolder.stream_tribes_image.setLayoutParams(v1_LayoutParams);

        // 黑色的框
        ViewGroup.LayoutParams v2_LayoutParams = viewHolder.stream_tribes_image_back.getLayoutParams();
        v2_LayoutParams.width = imagewidth;
        v2_LayoutParams.height = imagewidth;
        viewHolder.stream_tribes_image_back.setLayoutParams(v2_LayoutParams);
        viewHolder.stream_tribes_image_back.getBackground().setAlpha(140);

        
        // The overlay is sized above and its background gets alpha 140 of 255, but this adapter
        // then hides it for every row.
        viewHolder.stream_tribes_image_back.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 200, 200), viewHolder.stream_tribes_image,
                options);

        // Status 1 hides the badge, and statuses 2 and 3 show it with different images. Any other
        // value leaves the badge as the recycled row last had it.
        if (list.get(position).TribeStatus == 1)
        {
            viewHolder.stream_tribes_siyou.setVisibility(View.GONE);
        }
        if (list.get(position).TribeStatus == 2)
        {
            viewHolder.stream_tribes_siyou.setVisibility(View.VISIBLE);
            viewHolder.stream_tribes_siyou.setImageResource(R.mipmap.btn_siyou_n_2x);
        }
        if (list.get(position).TribeStatus == 3)
        {
            viewHolder.stream_tribes_siyou.setVisibility(View.VISIBLE);
            viewHolder.stream_tribes_siyou.setImageResource(R.mipmap.btn_dongjie_n_2x);
        }
        // Only the text block's width is changed, to match the tile; its height stays as laid out.
        ViewGroup.LayoutParams layoutParams = viewHolder.stream_tribes_linear.getLayoutParams();
        layoutParams.width = imagewidth;
        viewHolder.stream_tribes_linear.setLayoutParams(layoutParams);

        viewHolder.stream_tribes_name.setText(list.get(position).Name);
        viewHolder.stream_tribes_member.setText(list.get(position).MemberCount + "人");
        viewHolder.stream_tribes_topic.setText(list.get(position).TopicCount + "篇");
        // Counts above 9999 are shown in units of ten thousand with one decimal. For 12345: 12345
        // / 10000f = 1.2345, times 10 is 12.345, Math.round gives 12, and 12 / 10.0 prints as 1.2
        // followed by "万". Counts of 9999 and below appear as the plain number.
        if (list.get(position).OnlineCount > 9999)
            viewHolder.stream_tribes_zaiixan.setText("今日围观" + " " + Math.round(((list.get(position).OnlineCount / 10000f) * 10)) / 10.0 + "万");
        else
            viewHolder.stream_tribes_zaiixan.setText("今日围观" + " " + list.get(position).OnlineCount);

        return convertView;
    }

    /**
     * Child views of one row, looked up once per inflated row.
     */
    class ViewHolder
    {
        TextView stream_tribes_image_back, stream_tribes_zaiixan, stream_tribes_member, stream_tribes_topic,
                stream_tribes_name;
        ImageView stream_tribes_image, stream_tribes_siyou;
        LinearLayout stream_tribes_linear, stream_tribes_linear_other;
    }

}
