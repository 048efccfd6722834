/*
 * Turns a list of items into rounded text labels for a tag layout, shown red with white text while
 * a label is selected and white with a grey border otherwise. The adapter keeps two lists: the
 * items currently shown, and the items given to the constructor. clearAndAddAll replaces only the
 * shown items. isSelectedPosition compares the item at a position by equality against the
 * constructor's items, so a replaced list still reports which of its items started checked.
 */
package com.lansavik.admin.mealtime.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签适配器
 * Tags of a FlowTagLayout, one rounded label per item (its toString). A label checked in the
 * layout (selected state) turns red. The items given to the constructor count as the ones that
 * start checked (see isSelectedPosition).
 */
public class TagAdapter<T> extends BaseAdapter {

    /**
     * Fill and border of a selected label, as an opaque ARGB value.
     */
    private static final int RED = 0xffed5565;
    /**
     * Text colour of a label that is not selected.
     */
    private static final int GREY = 0xff656565;

    private final Context mContext;
    private final List<T> mDataList = new ArrayList<>();
    /**
     * Filled once in the constructor and never changed afterwards.
     */
    private final List<T> mInitialSelected = new ArrayList<>();

    /**
     * The items are copied: later changes to the list show only through clearAndAddAll.
     */
    public TagAdapter(Context context, List<? extends T> datas) {
        this.mContext = context;
        mDataList.addAll(datas);
        mInitialSelected.addAll(datas);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not used, so each label always
        // gets its own new drawables.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tag_item_text);
        textView.setText(String.valueOf(mDataList.get(position)));
        float density = mContext.getResources().getDisplayMetrics().density;
        // Padding of 12dp at the sides and 5dp at top and bottom, converted to pixels; at density
        // 2.0 that gives 24px and 10px.
        textView.setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
        textView.setTextSize(13);
        // The first state set that matches wins: a selected label gets white text, and the empty
        // set catches every other case with grey.
        textView.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xffffffff, GREY}));
        StateListDrawable background = new StateListDrawable();
        // The empty state set matches every state, so it has to be added after the selected entry;
        // in the other order the selected look would never be chosen.
        background.addState(new int[]{android.R.attr.state_selected}, label(RED, RED, density));
        background.addState(new int[]{}, label(0xffffffff, 0xffcccccc, density));
        // The layout sets the selected state on the item's root view, which passes it on.
        textView.setBackground(background);
        return view;
    }

    private GradientDrawable label(int fill, int border, float density) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        // The border is one dp wide but never thinner than one pixel; at density 1.5 the cast
        // gives 1px, and at 0.75 max lifts the 0 to 1.
        drawable.setStroke(Math.max(1, (int) density), border);
        // A 14dp radius, which makes a label this tall look like a pill.
        drawable.setCornerRadius(14 * density);
        return drawable;
    }

    /**
     * Shows these items instead of the current ones; call notifyDataSetChanged afterwards.
     */
    public void clearAndAddAll(List<? extends T> datas) {
        // The copy comes first so that passing mDataList itself still works; otherwise clear would
        // also empty the source.
        List<T> copy = new ArrayList<>(datas);
        mDataList.clear();
        mDataList.addAll(copy);
    }

    /**
     * Whether the item at position starts checked: it is one of the items given to the
     * constructor.
     */
    public boolean isSelectedPosition(int position) {
        // Positions past the end give false instead of throwing; contains uses equals, so an equal
        // item added later also counts as checked.
        return position < mDataList.size() && mInitialSelected.contains(mDataList.get(position));
    }
}
