package com.lansavik.admin.mealtime.vedioutil;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.letv.skin.v4.V4PlaySkin;

/**
 * 视频播放控制
 * Ties the play parameters from LetvParamsUtils to the V4PlaySkin and follows the activity's
 * lifecycle: paused while the page is away, released when it is destroyed.
 */
public class LetvSimplePlayBoard {

    private V4PlaySkin skin;

    public void init(Context context, Bundle bundle, V4PlaySkin skin) {
        this.skin = skin;
        skin.setVideo(bundle.getString(LetvParamsUtils.VUID));
    }

    public void onResume() {
        skin.setPaused(false);
    }

    public void onPause() {
        skin.setPaused(true);
    }

    public void onDestroy() {
        skin.release();
    }

    // the skin sizes itself by orientation: full screen in landscape, 16:9 in portrait
    public void onConfigurationChanged(Configuration newConfig) {
        skin.requestLayout();
    }
}
