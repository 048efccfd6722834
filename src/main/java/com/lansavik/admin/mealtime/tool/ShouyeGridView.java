package com.lansavik.admin.mealtime.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that is as tall as all of its rows, for use inside a scrolling parent (list header,
 * ScrollView). It never scrolls by itself.
 */
public class ShouyeGridView extends GridView {

    public ShouyeGridView(Context context) {
        super(context);
    }

    public ShouyeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShouyeGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a spec can carry makes GridView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
