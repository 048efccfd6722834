// Stand-in for com.letv.skin.v4.V4PlaySkin (the LeTV cloud video player's skin, which no registry
// serves). The player is not rebuilt: this is a plain black FrameLayout, 16:9 of its width
// (the whole screen height in landscape), whose text says which video it would play and whether
// it is paused. LetvSimplePlayBoard (vedioutil) drives it.
package com.letv.skin.v4;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class V4PlaySkin extends FrameLayout {

    private final TextView videoText;
    private String vuid;
    private boolean paused;

    public V4PlaySkin(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoText = new TextView(context);
        videoText.setTextColor(Color.WHITE);
        videoText.setGravity(Gravity.CENTER);
        addView(videoText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The video to show: vuid is the video's id in the LeTV cloud.
     */
    public void setVideo(String vuid) {
        this.vuid = vuid;
        paused = false;
        showState();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        showState();
    }

    /**
     * The player is gone: nothing is shown any more.
     */
    public void release() {
        vuid = null;
        videoText.setText("");
    }

    private void showState() {
        if (vuid == null || vuid.length() == 0) {
            videoText.setText("没有视频");
        } else {
            videoText.setText("将播放视频 " + vuid + (paused ? "（已暂停）" : ""));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width * 9 / 16;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = getResources().getDisplayMetrics().heightPixels;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
