// Stand-in for com.umeng.socialize.media.UMImage (Umeng social SDK): the picture attached to a
// share, given as a URL or as a bitmap. No share is sent anywhere here (see ShareAction), so it
// carries nothing on.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
