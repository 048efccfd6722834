package com.lansavik.admin.mealtime.tool;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * Animation of the publish button in the tribe pages.
 */
public class AnimationTuils {

    /**
     * Spins the button once around its centre (0.3 s), on every tap whatever the tap then
     * does.
     */
    public static void initAimi(View view) {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        view.startAnimation(rotate);
    }
}
