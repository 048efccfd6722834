/*
 * Lets a list show all of its rows at once inside another scrolling view by replacing the height
 * limit it is measured with.
 */
package com.lansavik.admin.mealtime.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that is as tall as all of its rows, for use inside a scrolling parent (list row,
 * list header, ScrollView). It never scrolls by itself.
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a spec can carry makes ListView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height spec is replaced; the width still comes from the parent, so rows wrap to
        // the given width.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
