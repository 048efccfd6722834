/*
 * A loading dialog whose window shows only an indeterminate spinner, centred on a transparent
 * background. ctor builds it unshown and not closable by a touch outside it. onCreate puts a bare
 * FrameLayout in place of ProgressDialog's own layout, so no message or box is drawn.
 */
package com.lansavik.admin.mealtime.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载进度框
 * Loading dialog that shows only a spinning wheel on a transparent window, without a box or
 * text.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Builds the dialog (not shown yet) with the given theme, e.g. R.style.progressdialog.
     * It cannot be cancelled by touching outside it.
     */
    public static CustomProgressDialog ctor(Context context, int theme) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, theme);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ProgressDialog's own box and message are not built; the window holds only the wheel.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is built anew each time onCreate runs. The window content is just this FrameLayout,
        // and the gravity in the layout params centres the ProgressBar in it.
        FrameLayout content = new FrameLayout(getContext());
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        content.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(content);
        // Colour 0 is fully transparent, so neither a dialog box nor the theme's window background
        // shows behind the spinner.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
}
