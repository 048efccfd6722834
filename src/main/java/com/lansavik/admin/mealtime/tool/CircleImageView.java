/*
 * Draws the usual ImageView content into an offscreen layer, then erases every pixel outside a
 * centred circle, so only a round picture reaches the screen. The constructor only picks a default
 * scale type and sets up the erasing paint; all the drawing work happens in onDraw.
 */
package com.lansavik.admin.mealtime.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 * ImageView whose picture is clipped to the largest circle that fits the view. Without a
 * scaleType in the layout it crops to fill (CENTER_CROP).
 */
public class CircleImageView extends ImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outside = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the android:scaleType attribute is checked; a scale type set in the layout is left
        // to ImageView.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // The picture is drawn into a layer, then everything outside the circle is cleared.
        int saved = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        outside.reset();
        // The radius is half the shorter side, so a 200 x 100 view gets a circle of radius 50
        // centred at (100, 50); padding is not taken into account.
        outside.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // Inverse filling makes the path cover everything outside the circle, and the CLEAR paint
        // erases that area inside the layer only.
        outside.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(outside, maskPaint);
        canvas.restoreToCount(saved);
    }
}
