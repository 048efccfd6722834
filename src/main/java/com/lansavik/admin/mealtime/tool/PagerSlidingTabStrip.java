/*
 * Adds a thin full-width underline beneath the PageIndicator's drawing, resource-based colour
 * setters, and public page callbacks that run the same handling as the strip's own listener.
 */
package com.lansavik.admin.mealtime.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Tab strip of the member page: a PageIndicator with a thin underline across the whole strip,
 * colours given as resources, and page callbacks that the host forwards from its own
 * ViewPager.OnPageChangeListener (events also reach the strip directly; handling one twice does
 * no harm).
 */
public class PagerSlidingTabStrip extends PageIndicator {

    private int underlineColor = 0;
    private int underlineHeight;
    private final Paint underlinePaint = new Paint();

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One dp rounded, never less than 1 px.
        underlineHeight = Math.max(1, (int) (getResources().getDisplayMetrics().density + 0.5f));
    }

    /**
     * true: all tabs equally wide, filling the strip; false: each tab as wide as its title.
     */
    public void setShouldExpand(boolean shouldExpand) {
        // true maps to equal-width tabs; false to tabs sized by title with leftover room shared.
        setIndicatorMode(shouldExpand ? IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME : IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME);
    }

    public void setIndicatorColorResource(int resId) {
        setIndicatorColor(getResources().getColor(resId));
    }

    public void setUnderlineColorResource(int resId) {
        underlineColor = getResources().getColor(resId);
        invalidate();
    }

    public void setCheckedTextColorResource(int resId) {
        setTextColorSelected(getResources().getColor(resId));
    }

    /**
     * These three public methods let a host pass its pager events on by hand.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        pageScrolled(position, positionOffset);
    }

    public void onPageSelected(int position) {
        pageSelected(position);
    }

    public void onPageScrollStateChanged(int state) {
        pageScrollStateChanged(state);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super.onDraw, so the indicator line is painted over the underline.
        if (underlineColor != 0 && getChildCount() > 0) {
            underlinePaint.setColor(underlineColor);
            // The only child is the tab row, so the underline spans its full content width,
            // including tabs scrolled out of view.
            canvas.drawRect(0, getHeight() - underlineHeight, getChildAt(0).getWidth(), getHeight(), underlinePaint);
        }
        super.onDraw(canvas);
    }
}
