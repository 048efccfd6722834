/*
 * Binds TopicCommontReplyDetails entries to rows inflated from topicreplaydetail_adapter_item,
 * reusing recycled rows through a ViewHolder kept in each row's tag. Each row shows one of two
 * blocks. When IsFrist is true, only replay_no is visible. Otherwise the replay_ok block is shown
 * and filled with the member's avatar, nickname, level badge, a friendly form of the creation
 * time, and the reply content. Tapping the avatar puts the member id into DataManager and then
 * starts PersonActivity with an Intent that carries no extras.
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

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.PersonActivity;
import com.lansavik.admin.mealtime.entity.Service.TopicCommontReplyDetails;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.InitData;
import com.lansavik.admin.mealtime.tool.Options;
import com.lansavik.admin.mealtime.tool.VisibLever;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class TopicReplayDetailAdapter extends BaseAdapter {

    private List<TopicCommontReplyDetails> list;
    private Context context;

    /**
     * Built once per adapter and shared by every avatar load in this list.
     */
    private DisplayImageOptions headoptions = Options.getHeadListOptions();
    /**构造*/
    public TopicReplayDetailAdapter(List<TopicCommontReplyDetails> list, Context context){
        this.list = list;
        this.context = context;

    }


    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested and the unchecked list.get calls
        // below are never reached.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow list order rather than the entries
        // themselves.
        return position;
    }

    /**绑定*/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null){
            // With a null parent, the layout_* attributes on the item layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.topicreplaydetail_adapter_item,null);
            viewHolder = new ViewHolder();
            viewHolder.head_image = (CircleImageView) convertView.findViewById(R.id.head_image);
            viewHolder.head_name = (TextView)convertView.findViewById(R.id.head_name);
            viewHolder.head_vip = (ImageView) convertView.findViewById(R.id.head_vip);
            viewHolder.head_time_or_summary = (TextView) convertView.findViewById(R.id.head_time_or_summary);
            viewHolder.replay_no = (TextView)convertView.findViewById(R.id.replay_no);
            viewHolder.replay_ok = (LinearLayout)convertView.findViewById(R.id.replay_ok);
            viewHolder.topicreplaydeatil_adapter_item_content = (TextView)convertView.findViewById(R.id.topicreplaydeatil_adapter_item_content);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups on
            // later calls.
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // When IsFrist is true, the replay_ok views keep whatever a previous entry bound into
        // them, but they stay hidden because replay_ok is GONE.
        if (list.get(position).IsFrist == true){
            viewHolder.replay_no.setVisibility(View.VISIBLE);
            viewHolder.replay_ok.setVisibility(View.GONE);
        }else {
            viewHolder.replay_ok.setVisibility(View.VISIBLE);
            viewHolder.replay_no.setVisibility(View.GONE);
            /**头像*/
            ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey,1,60,60)
                    ,viewHolder.head_image,headoptions);
            //点击头像进入个人信息页面
            viewHolder.head_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is looked up when the tap happens, so it uses whatever entry sits
                    // at this index at that moment.
                    DataManager.getInstance(context).setMemberId(list.get(position).Member.Id);
                    Intent intent = new Intent(context,PersonActivity.class);
                    context.startActivity(intent);
                }
            });
            /**名字*/
            viewHolder.head_name.setText(list.get(position).Member.Nickname);
            /**VIP*/
            VisibLever.visrblerLever(viewHolder.head_vip, list.get(position).Member.Level);
            /**描述*/
            String time = list.get(position).CreationTime;
            // Replaces every T in CreationTime with a space, so a value shaped
            // "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm:ss" before InitData.friendly_time
            // formats it. CreationTime must be non-null for this call.
            String time_duqushuzu = time.replaceAll("T", " ");
            String friend_time = InitData.friendly_time(time_duqushuzu);
            viewHolder.head_time_or_summary.setText(friend_time);
            /**内容*/
            viewHolder.topicreplaydeatil_adapter_item_content.setText(list.get(position).Contents);

        }
        return convertView;
    }

    /**
     * Caches the row's child views so that getView only sets their content.
     */
    class ViewHolder{
        TextView  head_name,head_time_or_summary,replay_no,topicreplaydeatil_adapter_item_content;
        ImageView head_vip;
        CircleImageView head_image;
        LinearLayout replay_ok;
    }
}
