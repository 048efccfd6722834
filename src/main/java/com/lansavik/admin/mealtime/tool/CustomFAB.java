/*
 * Image button drawn as a raised circle. On API 21 and later, an oval outline both clips the
 * drawing and shapes the shadow. draw paints an optional filled circle underneath the normal
 * background and image. The fill colour lives in fillPaint and is changed through setColor.
 */
package com.lansavik.admin.mealtime.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageButton;

/**
 * Round floating button: its background (usually the icon image) is clipped to a circle, it
 * casts a shadow, and it can show a fill colour behind the icon (see setColor).
 */
public class CustomFAB extends ImageButton {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomFAB(Context context) {
        super(context);
        init();
    }

    public CustomFAB(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomFAB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // No fill until setColor is called.
        fillPaint.setColor(0);
        // Below API 21 there is no outline and no elevation, so the button is neither clipped nor
        // shadowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            setClipToOutline(true);
            // 6 dp in pixels, e.g. 18 px at density 3.
            setElevation(6 * getResources().getDisplayMetrics().density);
        }
    }

    /**
     * Sets the colour of the round fill drawn behind the background image.
     */
    public void setColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // A colour of 0 (fully transparent) skips the circle, so setColor(0) removes the fill
        // again. The circle is drawn before super.draw so it sits below the background.
        if (fillPaint.getColor() != 0) {
            float r = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, fillPaint);
        }
        super.draw(canvas);
    }
}
