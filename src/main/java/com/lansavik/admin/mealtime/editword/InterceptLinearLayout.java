/*
 * Catches taps on the blank part of the editing area. onTouchEvent runs only for touches that no
 * child consumed. By claiming ACTION_DOWN, the layout makes sure it also receives the matching
 * ACTION_UP.
 */
package com.lansavik.admin.mealtime.editword;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 编辑区域：点击空白处进入正文编辑
 * A tap on the part of this layout that none of its children takes (the space under a short
 * text) goes to its RichTextEditor child, which puts the cursor at the end of its text.
 */
public class InterceptLinearLayout extends LinearLayout {

    public InterceptLinearLayout(Context context) {
        super(context);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // taken so that the matching ACTION_UP comes here too
                return true;
            case MotionEvent.ACTION_UP:
                // The scan runs from the last child backwards, so with several editors the lowest
                // one gets the focus.
                for (int i = getChildCount() - 1; i >= 0; i--) {
                    if (getChildAt(i) instanceof RichTextEditor) {
                        ((RichTextEditor) getChildAt(i)).focusLast();
                        return true;
                    }
                }
                // With no RichTextEditor child, the up event falls through to LinearLayout's own
                // handling.
                break;
        }
        return super.onTouchEvent(event);
    }
}
