/*
 * Fills a grid with round member heads from a list of MemberImgDto. Each cell loads the head from
 * the member's ImgAccessKey through GetUpLoadType.getUrl and ImageLoader. A tap stores the
 * member's Id in DataManager and opens PersonActivity, which gets no intent extra.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.activity.PersonActivity;
import com.lansavik.admin.mealtime.entity.Service.MemberImgDto;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.DataManager;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * 部落资料里的成员头像
 */
public class HeadGridViewAdapter extends BaseAdapter {
    private List<MemberImgDto> list;
    private Context context;
    /**
     * Shared by all cells so that every head loads with the same head display options.
     */
    private DisplayImageOptions headoptions = Options.getHeadListOptions();

    public HeadGridViewAdapter(List<MemberImgDto> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.headgridview_item, parent, false);
        }
        CircleImageView headgridview_item_head = (CircleImageView) BaseViewHolder.get(convertView, R.id.headgridview_item_head);
        // The image and the click listener below are set anew on every call, so a recycled cell
        // shows and opens the member now at its position, not the one it showed first.
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 60, 60), headgridview_item_head, headoptions);
        //头像进入个人主页
        headgridview_item_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member id must be in DataManager before PersonActivity starts.
                DataManager.getInstance(context).setMemberId(list.get(position).Id);
                Intent intent = new Intent(context, PersonActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
