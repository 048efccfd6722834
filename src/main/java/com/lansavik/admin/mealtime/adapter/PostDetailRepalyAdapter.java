/*
 * Shows the replies under a topic comment, each as a single TextView reading "nickname:contents".
 * getView builds a SpannableString that gives the nickname part and the contents part separate
 * text styles and separate clickable spans. LinkMovementMethod delivers taps to those spans. A tap
 * on the nickname stores the member id in DataManager and opens PersonActivity, while a tap on the
 * contents does nothing.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.PersonActivity;
import com.lansavik.admin.mealtime.entity.Service.TopicCommontReplyDetails;
import com.lansavik.admin.mealtime.tool.DataManager;

import java.util.List;

/**
 *  话题模块：评论的回复
 *      点击回复人的昵称进入其个人详情
 */
public class PostDetailRepalyAdapter extends BaseAdapter {
    private List<TopicCommontReplyDetails>list;
    private Context context;
    public PostDetailRepalyAdapter(List<TopicCommontReplyDetails>list,Context context ){
        this.list=list;
        this.context=context;
    }
    @Override
    public int getCount() {
        // A null list yields no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem( int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout_ attributes are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.topicr_replay_item, null);
            viewHolder = new ViewHolder();
            viewHolder.replay_item_name=(TextView)convertView.findViewById(R.id.replay_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both ranges come from the nickname length plus one for the colon. For nickname "Ann" and
        // contents "ok", the text is "Ann:ok", the nickname range is [0,4) covering "Ann:", and
        // the contents range is [4,6).
        String stringData = list.get(position).Member.Nickname + ":" + list.get(position).Contents;
        SpannableString spanString = new SpannableString(stringData);
        spanString.setSpan(new TextAppearanceSpan(context, R.style.TextView_twelve_50), 0, list.get(position).Member.Nickname.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//昵称部分的样式
        spanString.setSpan(new TextAppearanceSpan(context, R.style.TextView_fourteen_153), list.get(position).Member.Nickname.length() + 1,  stringData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//回复内容的样式
        // Each clickable span keeps its own text and row index; onClick uses them to tell which
        // part was tapped.
        spanString.setSpan(new TextViewURLSpan(list.get(position).Member.Nickname + ":",position), 0, list.get(position).Member.Nickname.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//昵称可点击
        spanString.setSpan(new TextViewURLSpan(list.get(position).Contents,position), list.get(position).Member.Nickname.length() + 1, stringData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//回复内容可点击
        viewHolder.replay_item_name.setText(spanString,TextView.BufferType.SPANNABLE);
        // Without this movement method, taps on the TextView would not reach the ClickableSpans.
        viewHolder.replay_item_name.setMovementMethod(LinkMovementMethod.getInstance());
        return convertView;
    }
    class ViewHolder {
        TextView replay_item_name;
    }
    /**
     * Finds out which part was tapped by comparing its stored text with the row's current data,
     * not by where the span sits.
     */
    class TextViewURLSpan extends ClickableSpan {
        private String clickString;
        private int po;
        public TextViewURLSpan(String clickString,int po) {
            this.clickString = clickString;
            this.po = po;
        }

        // 重写updateDrawState方法，可去掉链接的下划线
        @Override
        public void updateDrawState(TextPaint ds) {
            // Not calling super also keeps ClickableSpan from applying the link colour, so the
            // TextAppearanceSpan colours stay visible.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // The comparison is rebuilt from the list at tap time. If a reply's contents happened
            // to equal the nickname plus a colon, a tap on the contents would also open the
            // profile.
            if (clickString.equals(list.get(po).Member.Nickname + ":")) {
                // The member id is stored before the activity starts, so PersonActivity is given
                // no extras and gets its target only through DataManager.
                DataManager.getInstance(context).setMemberId(list.get(po).Member.Id);
                Intent intent = new Intent(context, PersonActivity.class);
                context.startActivity(intent);
            } else {
                if (clickString.equals(list.get(po).Contents)) {
                    // 点击回复内容时暂不处理
                }
            }
        }
    }
}
