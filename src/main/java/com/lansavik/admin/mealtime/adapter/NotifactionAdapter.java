/*
 * Binds notification entries to a single row layout, showing an icon and a label chosen from
 * NotificationType, a friendly form of CreationTime and the Message text.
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
import com.lansavik.admin.mealtime.entity.Service.NotificationsDto;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.InitData;
import com.lansavik.admin.mealtime.tool.VisibLever;

import java.util.List;

public class NotifactionAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference; only getCount treats null as empty.
     */
    private List<NotificationsDto> list;

    public NotifactionAdapter(Context context, List<NotificationsDto> list) {
        this.context = context;
        this.list=list;

    }

    @Override
    public int getCount() {
        return (list == null) ? 0 : list.size();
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
        // There is only one layout, so any recycled view can be reused as it is.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.notifaction_adapter_item, parent, false);
        }
        // The four child views are looked up through BaseViewHolder on every bind, for new and
        // recycled rows alike.
        ImageView notification_image = BaseViewHolder.get(convertView, R.id.notification_image);
        TextView notification_name = BaseViewHolder.get(convertView, R.id.notification_name);
        TextView notification_time = BaseViewHolder.get(convertView, R.id.notification_time);
        TextView notification_title = BaseViewHolder.get(convertView, R.id.notification_title);

        // Types 1, 2 and 3 each pass their own number as the icon index and set their own label.
        if(list.get(position).NotificationType==1){//系统消息
            VisibLever.visrblerSystemImage(notification_image,1);
            notification_name.setText("系统消息");
        }
        if(list.get(position).NotificationType==2){//部落消息
            VisibLever.visrblerSystemImage(notification_image,2);
            notification_name.setText("部落消息");
        }
        if(list.get(position).NotificationType==3){//互动消息
            VisibLever.visrblerSystemImage(notification_image,3);
            notification_name.setText("互动消息");
        }
        // Any other value, such as 0 or 4, falls to the else branch and gets icon index 4 and the
        // 功能消息 label.
        if(list.get(position).NotificationType==1||list.get(position).NotificationType==2||list.get(position).NotificationType==3){
            //通知消息
        }else{
            //功能消息
            VisibLever.visrblerSystemImage(notification_image,4);
            notification_name.setText("功能消息");
        }

        // CreationTime must be non-null. replaceAll treats "T" as a regex that matches only that
        // capital letter, so each T becomes a space, which separates the date and time parts
        // before InitData.friendly_time formats them.
        String t = list.get(position).CreationTime.replaceAll("T", " ");
        String s = InitData.friendly_time(t);
        notification_time.setText(s);
        notification_title.setText(list.get(position).Message);
        return convertView;
    }

}
