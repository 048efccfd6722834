/*
 * Runs a 60-second countdown with a tick each second on a button, keeping it disabled with the
 * remaining seconds shown until it finishes. Call start() on it after each code request.
 */
package com.lansavik.admin.mealtime.tool;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时
 * Counts a "get code" button down for 60 s after an SMS code is requested: the button is
 * disabled and shows the seconds left, then it can be tapped again.
 */
public class MyCountTimer extends CountDownTimer {

    private static final long TIME_COUNT = 60000;
    private static final long INTERVAL = 1000;

    private TextView btn;
    private int normalColor;
    private int timingColor;

    /**
     * @param normalColor text colour when the button can be tapped, e.g. 0xfff30008
     * @param timingColor text colour while counting down, e.g. 0xff969696
     */
    public MyCountTimer(TextView btn, int normalColor, int timingColor) {
        // 60000 ms in 1000 ms steps gives about sixty ticks.
        super(TIME_COUNT, INTERVAL);
        this.btn = btn;
        this.normalColor = normalColor;
        this.timingColor = timingColor;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabled on every tick, so the button cannot be tapped while counting even if something
        // enables it between ticks.
        btn.setEnabled(false);
        btn.setTextColor(timingColor);
        // Rounded up, so the first tick shows 60 and the last one 1.
        btn.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        // Only here does the button become tappable again and get its normal colour back.
        btn.setEnabled(true);
        btn.setTextColor(normalColor);
        btn.setText("重新获取验证码");
    }
}
