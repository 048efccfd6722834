/*
 * Floating-prop effect laid over a grid cell. addHeart adds an ImageView holding a copy of the
 * chosen picture at the bottom centre, a third of the view's smaller side in size. It then
 * animates the picture upward, sideways by a random amount, from 0.6 to 1.2 scale and out to
 * transparent over DURATION, and removes it at the end. Calls may overlap, since each one owns its
 * own child and AnimatorSet. onMeasure takes this view's size only from its parent's specs.
 */
package com.lansavik.admin.mealtime.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

/**
 * 打赏道具飘动效果
 * Lays over a cell of the tip grid: each addHeart sends a copy of the cell's prop picture from
 * the bottom to the top of this view, swaying sideways, growing and fading out on the way.
 */
public class Heart extends FrameLayout {

    /**
     * Length of one float in milliseconds.
     */
    private static final long DURATION = 1200;

    /**
     * Source of the random sideways drift given to each float.
     */
    private final Random random = new Random();

    public Heart(Context context) {
        super(context);
    }

    public Heart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Heart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param drawables the pictures of the grid's cells, by position
     * @param position  the cell whose picture floats up; nothing happens while it has none
     */
    public void addHeart(Drawable[] drawables, int position) {
        if (drawables == null || position < 0 || position >= drawables.length || drawables[position] == null) {
            return;
        }
        Drawable picture = drawables[position];
        // A copy, so the floating picture does not share bounds with the one in the cell.
        Drawable.ConstantState state = picture.getConstantState();
        final ImageView image = new ImageView(getContext());
        // A drawable without a ConstantState is used as it is, so the cell and the float then
        // share one instance.
        image.setImageDrawable(state != null ? state.newDrawable(getResources()) : picture);
        // For example a 300 x 240 view gives 80 px pictures. The floor of 1 keeps a view that has
        // not been laid out, at 0 x 0, from adding a zero-size child.
        int size = Math.max(Math.min(getWidth(), getHeight()) / 3, 1);
        addView(image, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        // The value is negative to move up. Height minus picture size brings the picture to the
        // top edge, for example 240 - 80 = 160 px. In a view shorter than twice the picture, it
        // rises by one picture size instead.
        float rise = -Math.max(getHeight() - size, size);
        // The drift is spread evenly over plus or minus a quarter of the width; a width of 300
        // gives -75 to +75 px.
        float sway = (random.nextFloat() - 0.5f) * getWidth() / 2;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(image, "translationY", 0, rise),
                ObjectAnimator.ofFloat(image, "translationX", 0, sway),
                ObjectAnimator.ofFloat(image, "scaleX", 0.6f, 1.2f),
                ObjectAnimator.ofFloat(image, "scaleY", 0.6f, 1.2f),
                ObjectAnimator.ofFloat(image, "alpha", 1f, 0f));
        set.setDuration(DURATION);
        // The child is removed when the set ends, so finished floats never pile up in the layout.
        // onAnimationEnd also follows a cancel.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(image);
            }
        });
        set.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The floating pictures never size this view: it takes the room its parent gives.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // Children are still measured, at most this view's size, so each float keeps the fixed
        // size set in addHeart.
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        }
    }
}
