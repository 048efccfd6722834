/*
 * Binds CookNormalDto items to like_item_1 rows: a 16:9 cover, a badge chosen by RecipeType,
 * title, comment and collect counts, and a name line whose content depends on type. When type is
 * 1, the line shows the author's avatar and nickname in grey. Otherwise the avatar is hidden and
 * the line shows the tribe name between # signs in a red tone; tapping it stores the tribe id in
 * DataManager and opens CenterActivity. Child views are looked up once per inflated row and cached
 * in a ViewHolder1 tag.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.CenterActivity;
import com.lansavik.admin.mealtime.entity.Service.CookNormalDto;
import com.lansavik.admin.mealtime.tool.CastTime;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class LikeAdapter extends BaseAdapter {
    private List<CookNormalDto> list;
    private Context context;
    private DisplayImageOptions headoptions = Options.getHeadListOptions();
    private DisplayImageOptions options = Options.getListOptions();
    /**
     * Selects the name-line mode; only the value 1 shows the author.
     */
    private int type;
    public LikeAdapter(List<CookNormalDto> list, Context context, int type) {
        this.list = list;
        this.context = context;
        this.type=type;
    }

    @Override
    public int getCount() {
        if(list == null){
            return 0;
        }else{
            return list.size();
        }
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
        ViewHolder1 viewHolder1;
        if (convertView == null) {
            viewHolder1 = new ViewHolder1();
            // Inflated with a null parent, so layout attributes on the layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.like_item_1, null);
            viewHolder1.like_item_1_image=(ImageView)convertView.findViewById(R.id.like_item_1_image);
            viewHolder1.like_item_1_play=(ImageView)convertView.findViewById(R.id.like_item_1_play);
            viewHolder1.like_item_1_time=(TextView)convertView.findViewById(R.id.like_item_1_time);
            viewHolder1.like_item_1_title=(TextView)convertView.findViewById(R.id.like_item_1_title);
            viewHolder1.like_item_1_head=(CircleImageView)convertView.findViewById(R.id.like_item_1_head);
            viewHolder1.like_item_1_name=(TextView)convertView.findViewById(R.id.like_item_1_name);
            viewHolder1.like_item_1_pinglun=(ImageView)convertView.findViewById(R.id.like_item_1_pinglun);
            viewHolder1.like_item_1_pinglun_number=(TextView)convertView.findViewById(R.id.like_item_1_pinglun_number);
            viewHolder1.like_item_1_collect_number=(TextView)convertView.findViewById(R.id.like_item_1_collect_number);
            viewHolder1.like_item_1_share=(ImageView)convertView.findViewById(R.id.like_item_1_share);
            convertView.setTag(viewHolder1);
        } else {
            viewHolder1 = (ViewHolder1) convertView.getTag();
        }

        ViewGroup.LayoutParams layoutParams =  viewHolder1.like_item_1_image.getLayoutParams();
        ScreenSizeManager.getInstance().getScreenHW(context);
        int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
        layoutParams.width=screenWidth;
        // Height is 9/16 of the width using integer division, e.g. 720 pixels wide gives 405 high;
        // the 640 by 360 image request has the same ratio.
        layoutParams.height=screenWidth*9/16;
        viewHolder1.like_item_1_image.setLayoutParams(layoutParams);
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey,1,640,360),viewHolder1.like_item_1_image,options);

        // RecipeType 1 shows the play icon and a duration formatted by CastTime.secToTime from
        // Duration; 2 hides the play icon and shows a fixed text label; 3 hides both.
        if(list.get(position).RecipeType==1){
            viewHolder1.like_item_1_play.setVisibility(View.VISIBLE);
            viewHolder1.like_item_1_time.setVisibility(View.VISIBLE);
            viewHolder1.like_item_1_time.setText(CastTime.secToTime(list.get(position).Duration));
        }
        if(list.get(position).RecipeType==2){
            viewHolder1.like_item_1_play.setVisibility(View.GONE);
            viewHolder1.like_item_1_time.setVisibility(View.VISIBLE);
            viewHolder1.like_item_1_time.setText("图文");
        }
        if(list.get(position).RecipeType==3){
            viewHolder1.like_item_1_play.setVisibility(View.GONE);
            viewHolder1.like_item_1_time.setVisibility(View.GONE);
        }
        viewHolder1.like_item_1_title.setText(list.get(position).Title);
        // type is fixed for the adapter's life, so every row takes the same branch and a recycled
        // row never switches between the two modes.
        if(type!=1){
            viewHolder1.like_item_1_head.setVisibility(View.GONE);
            viewHolder1.like_item_1_name.setText("#"+list.get(position).Tribe.Name+"#");
            // Color.rgb(237, 85, 101) gives an opaque red-pink that marks the tribe tag, unlike
            // the grey used for author names.
            viewHolder1.like_item_1_name.setTextColor(Color.rgb(237,85,101));
            viewHolder1.like_item_1_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CenterActivity gets no extras; the tribe id is handed over only by storing
                    // it in DataManager first.
                    DataManager.getInstance(context).setTribeId(list.get(position).Tribe.Id);
                    Intent intent = new Intent(context, CenterActivity.class);
                    context.startActivity(intent);
                }
            });
        }else{
            // Avatar is requested at 90 by 90; Member is expected to be non-null when type is 1.
            ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey,1,90,90),viewHolder1.like_item_1_head,headoptions);
            viewHolder1.like_item_1_name.setText(list.get(position).Member.Nickname);
            viewHolder1.like_item_1_name.setTextColor(Color.rgb(80, 80, 80));
        }
        // Counts are joined to an empty string so setText treats them as text, not as resource
        // ids.
        viewHolder1.like_item_1_pinglun_number.setText(""+list.get(position).CommentCount);
        viewHolder1.like_item_1_collect_number.setText(""+list.get(position).CollectCount);
        return convertView;
    }

    /**
     * Caches each row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder1 {
        ImageView like_item_1_image,like_item_1_play;
        TextView like_item_1_time,like_item_1_title;
        CircleImageView like_item_1_head;
        TextView like_item_1_name;
        ImageView like_item_1_pinglun;
        TextView like_item_1_pinglun_number;
        TextView like_item_1_collect_number;
        ImageView like_item_1_share;
    }

}
