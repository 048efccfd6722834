/*
 * Keeps one child view per adapter item and places the children in wrapped rows, with the same gap
 * between tags and between rows. setAdapter registers an observer, so every data change removes
 * all children and builds them again through reloadData. onMeasure and onLayout apply one shared
 * wrapping rule, so lines break at the same children in both. Checked positions survive reloads in
 * mCheckedPositions, and mShownCount tells reloadData which positions are new.
 */
package com.lansavik.admin.mealtime.tool;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lansavik.admin.mealtime.adapter.TagAdapter;
import com.lansavik.admin.mealtime.interfacetool.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 流式标签布局
 * Lays the adapter's tag views left to right, wrapping to a new line when a row is full. In
 * checked mode 2 each tap checks or unchecks a tag (shown through the view's selected state)
 * and the OnTagSelectListener gets all checked positions; otherwise tags do not react to taps
 * and a tap reaches this layout's own click listener.
 */
public class FlowTagLayout extends ViewGroup {

    /**
     * Any number of tags can be checked.
     */
    private static final int CHECKED_MODE_MULTI = 2;

    private ListAdapter mAdapter;
    private DataSetObserver mDataSetObserver;
    /**
     * Starts at 0, so tags are display only until setTagCheckedMode(2) is called. The mode is read
     * while views are built, so set it before setAdapter or before the next data change.
     */
    private int mTagCheckMode = 0;
    private OnTagSelectListener mOnTagSelectListener;
    /**
     * Adapter positions of the checked tags, kept in order.
     */
    private TreeSet<Integer> mCheckedPositions = new TreeSet<>();
    /**
     * Item count at the last reload. Positions below it already had their initial selection
     * applied, so a reload never re-checks a tag the user unchecked. E.g. with 5 shown and then 7
     * items, only positions 5 and 6 ask the TagAdapter.
     */
    private int mShownCount;
    private int mSpacing;

    public FlowTagLayout(Context context) {
        this(context, null);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8 dp rounded to pixels, e.g. 16 px at density 2; the same gap is used between tags in a
        // row and between rows.
        mSpacing = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 2: tags can be checked, any number at once; any other value: tags only show.
     */
    public void setTagCheckedMode(int tagMode) {
        mTagCheckMode = tagMode;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        mOnTagSelectListener = onTagSelectListener;
    }

    /**
     * Shows the adapter's items now and again after each notifyDataSetChanged.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null && mDataSetObserver != null) {
            // The old adapter must stop triggering reloads of this layout once it is replaced.
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        removeAllViews();
        mCheckedPositions.clear();
        mShownCount = 0;
        mAdapter = adapter;
        if (mAdapter != null) {
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    reloadData();
                }
            };
            mAdapter.registerDataSetObserver(mDataSetObserver);
            reloadData();
        }
    }

    private void reloadData() {
        removeAllViews();
        // headSet(count) keeps the positions still in range: checked {1, 4} with a count of 3
        // leaves {1}. headSet is only a view of the old set, hence the copy.
        int count = mAdapter.getCount();
        // Tags still shown keep their checked state; a position shown for the first time is
        // checked when a TagAdapter says it starts selected.
        mCheckedPositions = new TreeSet<>(mCheckedPositions.headSet(count));
        for (int i = 0; i < count; i++) {
            final int position = i;
            // No view is recycled; each reload asks the adapter for a fresh view for every item.
            View child = mAdapter.getView(i, null, this);
            if (mTagCheckMode == CHECKED_MODE_MULTI) {
                if (i >= mShownCount && mAdapter instanceof TagAdapter && ((TagAdapter) mAdapter).isSelectedPosition(i)) {
                    mCheckedPositions.add(i);
                }
                child.setSelected(mCheckedPositions.contains(i));
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is this child's captured index. The listener receives a new
                        // list in ascending order, which later taps do not change.
                        if (mCheckedPositions.contains(position)) {
                            mCheckedPositions.remove(position);
                            v.setSelected(false);
                        } else {
                            mCheckedPositions.add(position);
                            v.setSelected(true);
                        }
                        if (mOnTagSelectListener != null) {
                            mOnTagSelectListener.onItemSelect(FlowTagLayout.this, new ArrayList<>(mCheckedPositions));
                        }
                    }
                });
            }
            addView(child);
        }
        mShownCount = count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit nothing wraps, and all tags form one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The lineWidth > 0 test puts a tag wider than the row on a line of its own instead of
            // first leaving an empty line. E.g. max 300, gap 16, widths 120, 120, 100: the first
            // line reaches 256, then 256 + 16 + 100 > 300 starts a new line.
            if (lineWidth > 0 && lineWidth + mSpacing + childWidth > maxLineWidth) {
                // Next line.
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight + mSpacing;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += (lineWidth > 0 ? mSpacing : 0) + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // Closes the last line, which the loop never adds by itself.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;

        // EXACTLY keeps the given width; otherwise the width is the widest line plus padding,
        // capped by any AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // left already includes the gap after the previous tag, so this is the same test as in
            // onMeasure; left > getPaddingLeft() means the row already holds a tag.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(left, top, left + childWidth, top + childHeight);
            left += childWidth + mSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
