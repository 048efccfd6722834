/*
 * Builds ImageLoader display settings: one for general list pictures and one for avatars,
 * differing only in the placeholder image.
 */
package com.lansavik.admin.mealtime.tool;

import com.lansavik.admin.mealtime.R;

import io.rong.imageloader.core.DisplayImageOptions;

/**
 * Display options for ImageLoader: list images and avatars, cached in memory and on disk, with a
 * placeholder while loading, for an empty address and on failure.
 */
public class Options {

    /**
     * A new options object on every call; the same default image stands in while loading, for an
     * empty address and after a failed load.
     */
    public static DisplayImageOptions getListOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.mipmap.default_image)
                .showImageForEmptyUri(R.mipmap.default_image)
                .showImageOnFail(R.mipmap.default_image)
                .build();
    }

    //头像
    public static DisplayImageOptions getHeadListOptions() {
        // As above, with the default avatar as every placeholder.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.mipmap.default_head)
                .showImageForEmptyUri(R.mipmap.default_head)
                .showImageOnFail(R.mipmap.default_head)
                .build();
    }
}
