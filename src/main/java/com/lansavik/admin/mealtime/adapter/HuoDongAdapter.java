/*
 * Binds ActivitiesDto entries to rows showing a short timestamp, title, banner image and summary,
 * reusing views through a ViewHolder kept in each row's tag. The banner width is the screen width
 * less a margin, and its height keeps a 545:242 ratio. Tapping the row's next area opens
 * WebActivity with the entry's title and Url.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.WebActivity;
import com.lansavik.admin.mealtime.entity.Service.ActivitiesDto;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.ScreenSizeManager;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class HuoDongAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null; getCount then returns 0 and no rows are built.
     */
    private List<ActivitiesDto> list;
    private DisplayImageOptions options = Options.getListOptions();

    public HuoDongAdapter(List<ActivitiesDto> list, Context context) {
        this.list = list;
        this.context = context;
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
        // A holder is created and stored as the tag only for newly inflated views, so findViewById
        // runs once per row view.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.huodongadapter_item, null);
            viewHolder = new ViewHolder();
            viewHolder.huodongadapter_item_time=(TextView)convertView.findViewById(R.id.huodongadapter_item_time);
            viewHolder.huodongadapter_item_title=(TextView)convertView.findViewById(R.id.huodongadapter_item_title);
            viewHolder.huodongadapter_item_image=(ImageView)convertView.findViewById(R.id.huodongadapter_item_image);
            viewHolder.huodongadapter_item_content=(TextView)convertView.findViewById(R.id.huodongadapter_item_content);
            viewHolder.huodongadapter_item_next=(RelativeLayout)convertView.findViewById(R.id.huodongadapter_item_next);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Takes characters 5–9 and 11–15 of CreationTime, so a timestamp shaped like
        // YYYY-MM-DDThh:mm:ss shows as MM-DD hh:mm; a string shorter than 16 characters throws
        // StringIndexOutOfBoundsException.
        viewHolder.huodongadapter_item_time.setText(list.get(position).CreationTime.substring(5,10)+" "+list.get(position).CreationTime.substring(11,16));
        viewHolder.huodongadapter_item_title.setText(list.get(position).Title);

        ViewGroup.LayoutParams layoutParams =  viewHolder.huodongadapter_item_image.getLayoutParams();
        ScreenSizeManager.getInstance().getScreenHW(context);
        int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
        // Width leaves a 60-pixel margin, and height keeps the 545:242 ratio with integer
        // division, e.g. a 1080-pixel screen gives 1020 wide and 1020 * 242 / 545 = 452 high.
        layoutParams.width=screenWidth-60;
        layoutParams.height=(screenWidth-60)*242/545;
        viewHolder.huodongadapter_item_image.setLayoutParams(layoutParams);

        // The same Url field feeds both this 545 by 242 image request and the page opened on tap.
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).Url,1,545,242),viewHolder.huodongadapter_item_image,options);
        viewHolder.huodongadapter_item_content.setText(list.get(position).Summary);
        // The listener is replaced on every bind so a recycled row opens the entry it currently
        // shows.
        viewHolder.huodongadapter_item_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, WebActivity.class);
                intent.putExtra("title",list.get(position).Title);
                // The entry reaches WebActivity under the extra keys "title" and "web".
                intent.putExtra("web",list.get(position).Url);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        TextView huodongadapter_item_time,huodongadapter_item_title,huodongadapter_item_content;
        ImageView huodongadapter_item_image;
        RelativeLayout huodongadapter_item_next;
    }
}
