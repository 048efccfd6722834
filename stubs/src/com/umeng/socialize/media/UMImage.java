// Stand-in for com.umeng.socialize.media.UMImage (Umeng social SDK): the picture attached to a
// share, given as a URL or as a bitmap. No share is sent anywhere here (see ShareAction): it only
// keeps the URL it was given (toUrl; null for a bitmap).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
    }

    public String toUrl() {
        return url;
    }
}
