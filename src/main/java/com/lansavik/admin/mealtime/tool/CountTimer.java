/*
 * A one-second CountDownTimer tied to a CustomFAB: each tick keeps the button disabled in the
 * timing colour, and onFinish restores it. Nothing happens until the caller calls start().
 */
package com.lansavik.admin.mealtime.tool;

import android.os.CountDownTimer;

/**
 * Locks the tip (打赏) button for a second after a tap, so a quick second tap cannot open the
 * tip dialog twice: the button is disabled and shows timingColor, then it is enabled again with
 * normalColor.
 */
public class CountTimer extends CountDownTimer {

    private static final long TIME_COUNT = 1000;
    // Shorter than TIME_COUNT, so the first tick (which locks the button) comes at once.
    private static final long INTERVAL = 500;

    private CustomFAB btn;
    private int normalColor;
    private int timingColor;

    /**
     * The button and both colours are kept for the callbacks; the colours are colour ints handed
     * to CustomFAB.setColor.
     */
    public CountTimer(CustomFAB btn, int normalColor, int timingColor) {
        super(TIME_COUNT, INTERVAL);
        this.btn = btn;
        this.normalColor = normalColor;
        this.timingColor = timingColor;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setEnabled(false);
        btn.setColor(timingColor);
    }

    @Override
    public void onFinish() {
        btn.setEnabled(true);
        btn.setColor(normalColor);
    }
}
