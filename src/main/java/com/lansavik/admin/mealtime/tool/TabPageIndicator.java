package com.lansavik.admin.mealtime.tool;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab strip over a ViewPager for the tribe, discover, collection, publish and points pages; it
 * works as PageIndicator (same setters and TabPageIndicator.IndicatorMode).
 */
public class TabPageIndicator extends PageIndicator {

    public TabPageIndicator(Context context) {
        super(context);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
