/*
 * Base class for member lists grouped by pinyin initial. Subclasses inflate their own row and pass
 * its letter, head and name views to bindView, which fills them from the GroupMemberBean at that
 * position. A row shows its letter only when the first row with that letter is the row itself,
 * found through the two SectionIndexer lookups. The list must already be sorted by sort letter, so
 * that each letter forms one block.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lansavik.admin.mealtime.entity.GroupMemberBean;
import com.lansavik.admin.mealtime.tool.CircleImageView;
import com.lansavik.admin.mealtime.tool.GetUpLoadType;
import com.lansavik.admin.mealtime.tool.Options;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.List;

/**
 * 成员列表，按拼音首字母分组；每组第一行显示字母。子类给出每行的布局。
 */
public abstract class LetterGroupAdapter extends BaseAdapter implements SectionIndexer {

    protected List<GroupMemberBean> list = null;
    protected Context context;
    /**
     * Options shared by every row's head image request, built once per adapter.
     */
    private DisplayImageOptions headoptions = Options.getHeadListOptions();  //显示头像图片

    protected LetterGroupAdapter(Context context, List<GroupMemberBean> list) {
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

    /**
     * 把第position项填入一行：字母区域、头像、昵称
     */
    protected void bindView(int position, TextView catalog, CircleImageView head, TextView name) {
        // For sort letters A, A, B, rows 0 and 2 show their letter and row 1 hides it. Each check
        // scans from the top, so the cost of binding a row grows with its position.
        GroupMemberBean mContent = list.get(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(getSectionForPosition(position))) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(mContent.getSortLetters());
        } else {
            catalog.setVisibility(View.GONE);
        }
        // The head is requested as a 60 by 60 image built from the member's upload key.
        ImageLoader.getInstance().displayImage(GetUpLoadType.getUrl(mContent.getImgAccessKey(), 1, 60, 60), head, headoptions);
        // Every bind sets the letter, the head and the name, so nothing from an earlier member
        // stays on a reused row.
        name.setText(mContent.getNickname());
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the first character as an int, so 'A' gives 65. getSortLetters must be
        // non-empty, or charAt throws.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置，没有时返回-1
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            // Each entry's first letter is uppercased before it is compared with section, as the
            // int value of a char.
            char firstChar = list.get(i).getSortLetters().toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // Returns null, so callers get no section labels; bindView relies only on the two position
        // lookups.
        return null;
    }
}
