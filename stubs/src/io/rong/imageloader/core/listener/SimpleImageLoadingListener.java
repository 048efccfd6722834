// Stand-in for io.rong.imageloader.core.listener.SimpleImageLoadingListener (RongCloud's bundled image
// loader, which no registry serves): Universal Image Loader's listener of the same name, whose
// callbacks it keeps.
package io.rong.imageloader.core.listener;

public class SimpleImageLoadingListener
        extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
}
