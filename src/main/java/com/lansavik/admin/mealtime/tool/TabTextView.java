package com.lansavik.admin.mealtime.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tab title that remembers whether its tab is the current one; setTextColor() then paints it red
 * when checked and grey when not.
 */
public class TabTextView extends TextView {

    private static final int CHECKED_COLOR = 0xffed5565;
    private static final int NORMAL_COLOR = 0xff656565;

    private boolean checked;

    public TabTextView(Context context) {
        super(context);
    }

    public TabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the state; call setTextColor() to show it.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setTextColor() {
        setTextColor(checked ? CHECKED_COLOR : NORMAL_COLOR);
    }
}
