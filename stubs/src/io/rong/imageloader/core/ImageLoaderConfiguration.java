// Stand-in for io.rong.imageloader.core.ImageLoaderConfiguration (RongCloud's bundled image
// loader). Wraps the configuration of Universal Image Loader 1.9.5, which does the work.
package io.rong.imageloader.core;

import android.content.Context;

public final class ImageLoaderConfiguration {

    final com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

    private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Default memory and disk caches in the app's cache folders.
     */
    public static ImageLoaderConfiguration createDefault(Context context) {
        return new ImageLoaderConfiguration(
                com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context));
    }
}
