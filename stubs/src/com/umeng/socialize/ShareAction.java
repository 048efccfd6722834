// Stand-in for com.umeng.socialize.ShareAction (Umeng social SDK). The share to WeChat, Moments
// or Weibo is not rebuilt (those apps and services are not here), so the text, title, link and
// picture go nowhere: share() reports the result to the listeners on the main thread, as the SDK
// does once the platform app returns.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener[] listeners = new UMShareListener[0];

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        this.listeners = listeners;
        return this;
    }

    public void share() {
        final SHARE_MEDIA sharedTo = platform;
        final UMShareListener[] toTell = listeners;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (UMShareListener listener : toTell) {
                    if (listener != null) {
                        listener.onResult(sharedTo);
                    }
                }
            }
        });
    }
}
