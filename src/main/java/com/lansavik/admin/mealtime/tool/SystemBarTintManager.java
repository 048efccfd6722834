package com.lansavik.admin.mealtime.tool;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏着色
 * Colours the status bar of an activity whose window is translucent under the status bar
 * (FLAG_TRANSLUCENT_STATUS, set before this is built): a view of the status bar's height is laid
 * over the top of the window and given the tint. Without that flag nothing is drawn.
 */
public class SystemBarTintManager {

    private boolean statusBarAvailable;
    private View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
        statusBarAvailable = (win.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        if (statusBarAvailable) {
            statusBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(activity.getResources()));
            params.gravity = Gravity.TOP;
            statusBarTintView.setLayoutParams(params);
            statusBarTintView.setVisibility(View.GONE);
            decorViewGroup.addView(statusBarTintView);
        }
    }

    /**
     * Shows or hides the tint; it starts hidden.
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        if (statusBarAvailable) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Tints with a colour or drawable resource (R.color.X or R.drawable.X).
     */
    public void setStatusBarTintResource(int res) {
        if (statusBarAvailable) {
            statusBarTintView.setBackgroundResource(res);
        }
    }

    private static int getStatusBarHeight(Resources res) {
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
    }
}
