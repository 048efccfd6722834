/*
 * Binds a list of TopicDonateViewDto records to rows of the membershangadapter_item layout, one
 * row per record. getView reuses a recycled row when it is given one and finds the row's five text
 * views through BaseViewHolder.get. It fills them with the title, a friendlier form of the
 * creation time, and three count labels.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.TopicDonateViewDto;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.InitData;

import java.util.List;

public class MemberShangAdapter extends BaseAdapter
{

    private Context context;
    /**
     * Held by reference, so changes the caller makes to this list appear once the list view
     * refreshes. A null list gives no rows through getCount.
     */
    private List<TopicDonateViewDto> list;

    public MemberShangAdapter(Context context, List<TopicDonateViewDto> list)
    {
        this.context = context;
        this.list = list;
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
        if (convertView == null)
        {

            convertView = LayoutInflater.from(context).inflate(R.layout.membershangadapter_item, parent, false);
        }

        TextView membershangadapter_item_title = BaseViewHolder.get(convertView, R.id.membershangadapter_item_title);
        TextView membershangadapter_item_time = BaseViewHolder.get(convertView, R.id.membershangadapter_item_time);
        TextView membershangadapter_item_zan = BaseViewHolder.get(convertView, R.id.membershangadapter_item_zan);
        TextView membershangadapter_item_number = BaseViewHolder.get(convertView, R.id.membershangadapter_item_number);
        TextView membershangadapter_item_ideamoney = BaseViewHolder.get(convertView, R.id.membershangadapter_item_ideamoney);

        // Every "T" in CreationTime becomes a space before InitData.friendly_time formats it, so a
        // value shaped like "dateTtime" reaches that helper as "date time".
        String t = list.get(position).CreationTime.replaceAll("T", " ");
        String s = InitData.friendly_time(t);
        membershangadapter_item_time.setText(s);
        membershangadapter_item_title.setText(list.get(position).Title);
        // Each count is appended directly to its label, so a DonateVoteCount of 5 shows as "赞5次".
        membershangadapter_item_zan.setText("赞" + list.get(position).DonateVoteCount + "次");
        membershangadapter_item_number.setText("饭团" + list.get(position).DonateIntegralCount);
        membershangadapter_item_ideamoney.setText("饭票" + list.get(position).DonateIdealMoney);

        return convertView;
    }
}
