/*
 * Shows hot search keywords one per row. Each KeywordDto's Name goes into keyword_item_name of a
 * reused or freshly inflated keyword_item view.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.entity.Service.KeywordDto;
import com.lansavik.admin.mealtime.tool.BaseViewHolder;

import java.util.List;

/**
 * Function:搜索页的热门搜索词
 *
 */
public class KeyWordAdapter extends BaseAdapter {

    private List<KeywordDto> list;
    private Context context;

    public KeyWordAdapter(List<KeywordDto> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be set before the keywords arrive.
        // getItem and getView do not check for null themselves.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a keyword, and it changes
        // when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.keyword_item, parent, false);
        }
        TextView keyword_item_name = BaseViewHolder.get(convertView, R.id.keyword_item_name);
        // setText replaces the text on every bind, so a recycled row never keeps an earlier
        // keyword.
        keyword_item_name.setText(list.get(position).Name);
        return convertView;
    }
}
