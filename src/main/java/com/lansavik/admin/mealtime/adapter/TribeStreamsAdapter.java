/*
 * Fills a list or grid with the user's tribes, followed by one extra entry that opens tribe
 * discovery. getCount reports one more row than the list holds. getView picks one of two layouts
 * inside the same recycled row view by hiding one container and showing the other. A tribe row
 * sizes its cover and unread overlay to a third of the usable screen width and shows status,
 * member, topic and viewer counts; tapping it stores the tribe id in DataManager and starts
 * CenterActivity. The extra entry logs its own statistics event and starts OtherTribeActivity with
 * type 1.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.CenterActivity;
import com.lansavik.admin.mealtime.activity.OtherTribeActivity;
import com.lansavik.admin.mealtime.entity.Service.TribeViewsDto;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.DensityUtil;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

//部落页面listView
public class TribeStreamsAdapter extends BaseAdapter {


    /**
     * Tribes to show, kept by reference. It may be null, in which case only the discovery entry is
     * rendered.
     */
    private List<TribeViewsDto> list;
    /**
     * Used to inflate rows, read screen metrics and start activities from the click listeners.
     */
    private Context context;

    public TribeStreamsAdapter(List<TribeViewsDto> list, Context context) {
        this.list = list;
        this.context = context;
    }


    /**
     * Image-loading settings shared by every tribe cover in this adapter.
     */
    private DisplayImageOptions options = Options.getListOptions();


    @Override
    public int getCount() {
        // One extra row for the discovery entry: a null list gives 1, and a list of 4 tribes gives
        // 5.
        return list == null ? 1 : list.size() + 1;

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
        ViewHolder viewHolder = null;
        // Child views are looked up only when no recycled view is offered. The holder is stored as
        // the tag so later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.tribestreams_tribes, null);
            viewHolder.stream_tribes_image = (ImageView) convertView.findViewById(R.id.stream_tribes_image);
            viewHolder.stream_tribes_siyou = (ImageView) convertView.findViewById(R.id.stream_tribes_siyou);
            viewHolder.stream_tribes_image_back = (TextView) convertView.findViewById(R.id.stream_tribes_image_back);
            viewHolder.stream_tribes_linear = (LinearLayout) convertView.findViewById(R.id.stream_tribes_linear);
            viewHolder.stream_tribes_linear_other = (LinearLayout) convertView.findViewById(R.id.stream_tribes_linear_other);
            viewHolder.stream_tribes_zaiixan = (TextView) convertView.findViewById(R.id.stream_tribes_zaiixan);
            viewHolder.stream_tribes_name = (TextView) convertView.findViewById(R.id.stream_tribes_name);
            viewHolder.stream_tribes_member = (TextView) convertView.findViewById(R.id.stream_tribes_member);
            viewHolder.stream_tribes_topic = (TextView) convertView.findViewById(R.id.stream_tribes_topic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The screen size is refreshed from the context, then the width is read back from the same
        // singleton.
        ScreenSizeManager.getInstance().getScreenHW(context);
        int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
        int padding = DensityUtil.dip2px(context, 30);
        // Three equal columns after padding. For example, a 1080-pixel screen with 90 pixels of
        // padding gives (1080 - 90) / 3 = 330 pixels per side.
        final int imagewidth = (screenWidth - padding) / 3;
        // the last item (or the only one when there is no list) is the "discover tribes" entry
        if (list != null && position < list.size()) {
            viewHolder.stream_tribes_linear_other.setVisibility(View.GONE);
            viewHolder.stream_tribes_linear.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams para;
            para = viewHolder.stream_tribes_image.getLayoutParams();
            para.width = imagewidth;
            para.height = imagewidth;
            viewHolder.stream_tribes_image.setLayoutParams(para);
            ViewGroup.LayoutParams pars;
            pars = viewHolder.stream_tribes_image_back.getLayoutParams();
            pars.width = imagewidth;
            pars.height = imagewidth;
            viewHolder.stream_tribes_image_back.setLayoutParams(pars);
            // Drawable alpha runs from 0 to 255, so 140 makes the overlay background partly
            // see-through over the cover.
            viewHolder.stream_tribes_image_back.getBackground().setAlpha(140);
            // A nonzero unread count shows the overlay with that number. Zero hides it, which also
            // clears an overlay left on a recycled row.
            if (list.get(position).UnreadCount != 0) {
                viewHolder.stream_tribes_image_back.setVisibility(View.VISIBLE);
                viewHolder.stream_tribes_image_back.setText(list.get(position).UnreadCount + "");
            } else {
                viewHolder.stream_tribes_image_back.setVisibility(View.GONE);
            }
            // The cover URL is built by GetUpLoadType.getUrl from the tribe's image key, with 200
            // by 200 as the size arguments.
            ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 200, 200), viewHolder.stream_tribes_image, options);
            // Status picks the corner badge: 1 hides it, 2 shows btn_siyou_n_2x and 3 shows
            // btn_dongjie_n_2x.
            if (list.get(position).TribeStatus == 1) {

                viewHolder.stream_tribes_siyou.setVisibility(View.GONE);
            }
            if (list.get(position).TribeStatus == 2) {
                viewHolder.stream_tribes_siyou.setVisibility(View.VISIBLE);
                viewHolder.stream_tribes_siyou.setImageResource(R.mipmap.btn_siyou_n_2x);
            }
            if (list.get(position).TribeStatus == 3) {
                viewHolder.stream_tribes_siyou.setVisibility(View.VISIBLE);
                viewHolder.stream_tribes_siyou.setImageResource(R.mipmap.btn_dongjie_n_2x);
            }
            // The text column gets the image's width so the name and counts line up under the
            // cover.
            ViewGroup.LayoutParams parar = viewHolder.stream_tribes_linear.getLayoutParams();
            parar.width = imagewidth ;
            viewHolder.stream_tribes_linear.setLayoutParams(parar);

            viewHolder.stream_tribes_name.setText(list.get(position).Name);
            viewHolder.stream_tribes_member.setText(list.get(position).MemberCount + "人");
            viewHolder.stream_tribes_topic.setText(list.get(position).TopicCount + "篇");
            // From 10000 up, the viewer count is shown in units of ten thousand with one decimal.
            // For example, 12345 / 10000f = 1.2345, times 10 is 12.345, which rounds to 12, and 12
            // / 10.0 = 1.2.
            if (list.get(position).OnlineCount > 9999) {
                viewHolder.stream_tribes_zaiixan.setText("今日围观 " + Math.round(list.get(position).OnlineCount / 10000f * 10f) / 10.0 + "万");

            } else {
                viewHolder.stream_tribes_zaiixan.setText("今日围观 " + list.get(position).OnlineCount);
            }
            // A new listener is attached on every bind and captures the final position, so a
            // recycled row always opens the tribe it currently shows.
            viewHolder.stream_tribes_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records statistics event "2002" with a count of 1 before navigating.
                    StatService.onEvent(context, "2002", "逛部落我的部落", 1);
                    DataManager.getInstance(context).setTribeId(list.get(position).Id);
                    Intent intent = new Intent(context, CenterActivity.class).putExtra("jionFromMyTribe", true);
                    //将jionFromMyTribe设为true，部落id经DataManager传到下一个界面
                    context.startActivity(intent);
                }
            });

        } else {

            // The row may have shown a tribe before, so the tribe container, unread overlay and
            // status badge are hidden and the placeholder image is set.
            viewHolder.stream_tribes_linear_other.setVisibility(View.VISIBLE);
            viewHolder.stream_tribes_linear.setVisibility(View.GONE);
            ViewGroup.LayoutParams parar = viewHolder.stream_tribes_linear_other.getLayoutParams();
            parar.width = imagewidth ;
            viewHolder.stream_tribes_linear_other.setLayoutParams(parar);
            viewHolder.stream_tribes_image_back.setVisibility(View.GONE);
            viewHolder.stream_tribes_image.setImageResource(R.mipmap.tribe_nomer);
            viewHolder.stream_tribes_siyou.setVisibility(View.GONE);
            viewHolder.stream_tribes_name.setText("发现感兴趣部落");
            // Opens discovery with type 1. No tribe id is stored on this path.
            viewHolder.stream_tribes_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatService.onEvent(context, "2003", "逛部落感兴趣部落", 1);
                    Intent intent = new Intent(context, OtherTribeActivity.class);
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                }
            });

        }


        return convertView;
    }

    /**
     * Caches the child views of one inflated row; the adapter shows or hides its two containers on
     * each bind.
     */
    class ViewHolder {

        ImageView stream_tribes_image;
        TextView stream_tribes_image_back;
        LinearLayout stream_tribes_linear;
        TextView stream_tribes_zaiixan;
        TextView stream_tribes_name;
        TextView stream_tribes_member;
        TextView stream_tribes_topic;
        ImageView stream_tribes_siyou;
        LinearLayout stream_tribes_linear_other;

    }


}
