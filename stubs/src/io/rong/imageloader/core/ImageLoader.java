// Stand-in for io.rong.imageloader.core.ImageLoader (the image loader bundled with the RongCloud IM
// SDK, which no registry serves). Here it hands every call on to Universal Image Loader 1.9.5
// (com.nostra13.universalimageloader), which does the loading, caching and displaying.
package io.rong.imageloader.core;

import android.widget.ImageView;

import io.rong.imageloader.core.listener.SimpleImageLoadingListener;

public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    private final com.nostra13.universalimageloader.core.ImageLoader loader =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    public static ImageLoader getInstance() {
        return instance;
    }

    private ImageLoader() {
    }

    /**
     * Must be called once (from the Application) before the first displayImage.
     */
    public synchronized void init(ImageLoaderConfiguration configuration) {
        loader.init(configuration.configuration);
    }

    /**
     * Loads uri into imageView with the configuration's default options.
     */
    public void displayImage(String uri, ImageView imageView) {
        loader.displayImage(uri, imageView);
    }

    /**
     * Loads uri into imageView; null options means the defaults of the configuration.
     */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        loader.displayImage(uri, imageView, options == null ? null : options.options);
    }

    /**
     * As above, and tells listener when the image has loaded or failed.
     */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
                             SimpleImageLoadingListener listener) {
        loader.displayImage(uri, imageView, options == null ? null : options.options, listener);
    }
}
