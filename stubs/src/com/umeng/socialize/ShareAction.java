// Stand-in for com.umeng.socialize.ShareAction (Umeng social SDK). The share to WeChat, Moments
// or Weibo is not rebuilt (those apps and services are not here), so the text, title, link and
// picture go nowhere: share() keeps what was sent as the last share (last(), what the platform
// would have received) and reports the result to the listeners on the main thread, as the SDK
// does once the platform app returns.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private static ShareAction last;

    private SHARE_MEDIA platform;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;
    private UMShareListener[] listeners = new UMShareListener[0];

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        this.listeners = listeners;
        return this;
    }

    /** The last share sent, or null. */
    public static ShareAction last() {
        return last;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public UMImage getMedia() {
        return media;
    }

    public void share() {
        last = this;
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
