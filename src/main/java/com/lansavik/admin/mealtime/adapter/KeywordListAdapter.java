/*
 * Lists keyword suggestions while the user types and colours the typed text red inside each
 * suggestion. The key is fixed at construction, so a new key needs a new adapter. clear empties
 * the shared list in place and redraws.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
 * Function:输入时的联想词列表，输入的部分标红
 *
 */
public class KeywordListAdapter extends BaseAdapter {

    private List<KeywordDto> list;
    private Context context;
    /**
     * The typed text to highlight; null or empty means no part of any row is coloured.
     */
    private String key;

    public KeywordListAdapter(List<KeywordDto> list, Context context, String key) {
        this.list = list;
        this.context = context;
        this.key = key;
    }

    /**
     * 清空联想词
     */
    public void clear() {
        // This clears the caller's own list object, since the constructor keeps the reference
        // rather than a copy.
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.keywordlist_item, parent, false);
        }
        TextView keywordlist_item_name = BaseViewHolder.get(convertView, R.id.keywordlist_item_name);

        String name = list.get(position).Name;
        SpannableString spannable = new SpannableString(name);
        // Only the first occurrence is marked, and matching is case-sensitive. For example, with
        // key "ab" and name "xabab", start is 1 and the characters at indexes 1 and 2 turn red.
        int start = TextUtils.isEmpty(key) ? -1 : name.indexOf(key);
        if (start >= 0) {
            // The end index is exclusive, so the span covers exactly key.length() characters.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either
            // edge.
            spannable.setSpan(new ForegroundColorSpan(Color.rgb(237, 85, 101)), start, start + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        keywordlist_item_name.setText(spannable);
        return convertView;
    }
}
