package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.GroupMemberBean;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * 我关注的人，按拼音首字母分组；每组第一行显示字母。
 */
public class SortGroupMemberAdapter extends BaseAdapter implements SectionIndexer {

    private List<GroupMemberBean> list = null;
    private Context context;
    private DisplayImageOptions headoptions = Options.getHeadListOptions();  //显示头像图片

    public SortGroupMemberAdapter(Context context, List<GroupMemberBean> list) {
        this.context = context;
        this.list = list;
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sortgroupmember_item, parent, false);
        }
        TextView sortgroup_catalog = (TextView) BaseViewHolder.get(convertView, R.id.sortgroup_catalog);//字母区域
        CircleImageView sortgroup_head = (CircleImageView) BaseViewHolder.get(convertView, R.id.sortgroup_head);//头像
        TextView sortgroup_name = (TextView) BaseViewHolder.get(convertView, R.id.sortgroup_name);//昵称

        GroupMemberBean mContent = list.get(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(getSectionForPosition(position))) {
            sortgroup_catalog.setVisibility(View.VISIBLE);
            sortgroup_catalog.setText(mContent.getSortLetters());
        } else {
            sortgroup_catalog.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(mContent.getImgAccessKey(), 1, 60, 60), sortgroup_head, headoptions);
        sortgroup_name.setText(mContent.getNickname());
        return convertView;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置，没有时返回-1
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            char firstChar = list.get(i).getSortLetters().toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
