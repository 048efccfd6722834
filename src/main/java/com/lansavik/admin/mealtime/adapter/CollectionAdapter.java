/*
 * Lists collected recipes in groups, where a group is the run of items sharing the same first sort
 * letter. For each row, getView takes the section from the row's first sort letter and scans the
 * list for the first item with that letter. The header appears only on that item and shows the
 * item's category without its first character. The rest of the row comes from the item: cover
 * image, title, tribe name in # marks, and a badge, icon and counter chosen by recipe type.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.CookNomalPinYin;
import com.lansavik.admin.mealtime.tool.CastTime;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {

    /**
     * Items with the same first sort letter must be adjacent, because only the first matching
     * index shows a header.
     */
    private List<CookNomalPinYin> list;
    private Context context;
    /**
     * Cover images use the list preset from Options.
     */
    private DisplayImageOptions options = Options.getListOptions();

    public CollectionAdapter(List<CookNomalPinYin> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with no parent, so the layout root's layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.colection_book_item, null);
            viewHolder = new ViewHolder();
            viewHolder.linear_tag = (LinearLayout) convertView.findViewById(R.id.linear_tag);
            viewHolder.group_item_text_tag = (TextView) convertView.findViewById(R.id.group_item_text_tag);
            viewHolder.collectionbook_big = (ImageView) convertView.findViewById(R.id.collectionbook_big);
            viewHolder.collectionbook_big_text = (TextView) convertView.findViewById(R.id.collectionbook_big_text);
            viewHolder.collectionbook_title = (TextView) convertView.findViewById(R.id.collectionbook_title);
            viewHolder.collectionbook_membername = (TextView) convertView.findViewById(R.id.collectionbook_membername);
            viewHolder.collectionbook_play_view = (ImageView) convertView.findViewById(R.id.collectionbook_play_view);
            viewHolder.collectionbook_vedionumber = (TextView) convertView.findViewById(R.id.collectionbook_vedionumber);
            viewHolder.collectionbook_free_linear = (LinearLayout) convertView.findViewById(R.id.collectionbook_free_linear);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The section is the first sort character as an int; for example, 'B' gives 66.
        int section = getSectionForPosition(i);
        //如果当前位置等于该分类首字母的Char的位置 ，说明是第一次出现
        if (i == getPositionForSection(section)) {
            viewHolder.linear_tag.setVisibility(View.VISIBLE);
            // Category must hold at least one character: "Xabc" shows "abc", while an empty string
            // makes substring throw.
            viewHolder.group_item_text_tag.setText(list.get(i).getCategory().substring(1, list.get(i).getCategory().length()));
        } else {
            viewHolder.linear_tag.setVisibility(View.GONE);
        }

        // The cover URL is built from the item's image key and fixed arguments, then loaded
        // asynchronously.
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(list.get(i).getImgAccessKey(), 1, 320, 180), viewHolder.collectionbook_big, options);

        viewHolder.collectionbook_title.setText(list.get(i).getTitle());

        if (list.get(i).getTribe() != null) {
            // The tribe name is wrapped as "#Name#"; nothing is written when Tribe is null.
            viewHolder.collectionbook_membername.setText("#" + list.get(i).getTribe().Name + "#");
        }
        // Type 1 shows the duration in seconds formatted by CastTime, the play icon and a play
        // count.
        if (list.get(i).getRecipeType() == 1) {
            viewHolder.collectionbook_big_text.setVisibility(View.VISIBLE);
            viewHolder.collectionbook_big_text.setText(CastTime.secToTime(list.get(i).getDuration()));
            viewHolder.collectionbook_play_view.setImageResource(R.mipmap.btn_list_bofang_d_2x);
            viewHolder.collectionbook_vedionumber.setText(list.get(i).getViewCount() + "次点播");

        }
        // Type 2 shows a fixed "图文" badge, the view icon and a view count.
        if (list.get(i).getRecipeType() == 2) {
            viewHolder.collectionbook_big_text.setVisibility(View.VISIBLE);
            viewHolder.collectionbook_big_text.setText("图文");
            viewHolder.collectionbook_play_view.setImageResource(R.mipmap.btn_list_liulan_d_2x);
            viewHolder.collectionbook_vedionumber.setText(list.get(i).getViewCount() + "次浏览");

        }

        // Types 3 and 5 hide the badge and keep only the view icon and count. Any other type
        // leaves these views as they were.
        if (list.get(i).getRecipeType() == 3) {
            viewHolder.collectionbook_big_text.setVisibility(View.GONE);
            viewHolder.collectionbook_play_view.setImageResource(R.mipmap.btn_list_liulan_d_2x);
            viewHolder.collectionbook_vedionumber.setText(list.get(i).getViewCount() + "次浏览");
        }
        if (list.get(i).getRecipeType() == 5) {
            viewHolder.collectionbook_big_text.setVisibility(View.GONE);
            viewHolder.collectionbook_play_view.setImageResource(R.mipmap.btn_list_liulan_d_2x);
            viewHolder.collectionbook_vedionumber.setText(list.get(i).getViewCount() + "次浏览");
        }


        return convertView;
    }

    public int getSectionForPosition(int position) {
        // Returns the raw first character of the sort letters as an int, with no case change; the
        // sort letters must be non-empty.
        return list.get(position).getSortLetters().charAt(0);
    }


    public int getPositionForSection(int section) {
        // A linear scan from the top runs for every getView call, so binding a row costs time in
        // proportion to the list size. Each item's first letter is uppercased before it is
        // compared with section.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        // Returns -1 when nothing matches, and getView then hides the header, since a position is
        // never -1.
        return -1;
    }

    /**
     * Child views cached in the row's tag so recycled rows skip the lookups.
     */
    class ViewHolder {
        LinearLayout linear_tag;
        TextView group_item_text_tag;
        ImageView collectionbook_big;
        TextView collectionbook_big_text;
        ImageView collectionbook_play_view;
        TextView collectionbook_title;
        TextView collectionbook_membername;
        TextView collectionbook_vedionumber;
        LinearLayout collectionbook_free_linear;


    }

}
