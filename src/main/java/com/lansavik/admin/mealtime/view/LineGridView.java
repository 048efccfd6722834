/*
 * A GridView that draws 1-px light grey separators after its children are drawn. It works from
 * adapter positions, so the lines stay correct while the grid scrolls. The column count comes from
 * getNumColumns, or else from how many children share the first row's top.
 */
package com.lansavik.admin.mealtime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView with thin lines between its cells: a line right of every cell but the last in its
 * row, and a line under every cell but those of the last row.
 */
public class LineGridView extends GridView {

    private final Paint linePaint = new Paint();

    public LineGridView(Context context) {
        this(context, null);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Opaque light grey, one pixel wide.
        linePaint.setColor(0xffe5e5e5);
        linePaint.setStrokeWidth(1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        int column = getNumColumns();
        if (column <= 0) {
            // AUTO_FIT before layout: count the cells on the first row.
            column = 1;
            while (column < childCount && getChildAt(column).getTop() == getChildAt(0).getTop()) {
                column++;
            }
        }
        int first = getFirstVisiblePosition();
        // With no adapter, the visible children are taken as the whole list.
        int total = getAdapter() == null ? childCount : getAdapter().getCount();
        // This is the position where the last row starts. 10 items in 3 columns give (9 / 3) * 3 =
        // 9, so only position 9 gets no bottom line.
        int lastRowStart = (total - 1) / column * column;
        for (int i = 0; i < childCount; i++) {
            View cell = getChildAt(i);
            // The position is the adapter position of this child, not its index among the visible
            // children. For example position 5 with 3 columns gives (5 + 1) % 3 = 0, the rightmost
            // cell, so it gets no right-hand line.
            int position = first + i;
            if ((position + 1) % column != 0) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
            }
            if (position < lastRowStart) {
                canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
            }
        }
    }
}
