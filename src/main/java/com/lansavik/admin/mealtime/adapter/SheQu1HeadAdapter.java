/*
 * Shows a row of member heads. Each MemberDto contributes only its ImgAccessKey, which becomes a
 * 60 by 60 image request drawn into a circular view. No other member field is shown, and this
 * adapter sets no click handling.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.MemberDto;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * Function:点赞者/打赏者头像一排
 *
 */
public class SheQu1HeadAdapter extends BaseAdapter {

    private List<MemberDto> list;
    private Context context;
    /**
     * Uses the same head options as LetterGroupAdapter, built once per adapter and shared by all
     * cells.
     */
    private DisplayImageOptions options = Options.getHeadListOptions();

    public SheQu1HeadAdapter(List<MemberDto> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the row can be set up before the members arrive.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shequ1head_item, parent, false);
        }
        // The result is assigned straight to CircleImageView, so the view with this id in
        // shequ1head_item must be of that type.
        CircleImageView shequ1head_item_head = BaseViewHolder.get(convertView, R.id.shequ1head_item_head);
        //头像，宽高各60像素
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 60, 60), shequ1head_item_head, options);
        return convertView;
    }
}
