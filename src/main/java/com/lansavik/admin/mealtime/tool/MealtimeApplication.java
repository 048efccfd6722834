/*
 * Keeps the application context in a static field when the process starts and initialises the
 * shared ImageLoader with default settings, which Options' display settings are then used with.
 */
package com.lansavik.admin.mealtime.tool;

import android.app.Application;
import android.content.Context;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.ImageLoaderConfiguration;

/**
 * Holds the application context for code that has none at hand, and sets up the image loader.
 */
public class MealtimeApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once per process; getContext() returns null if called before onCreate has run.
        context = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return context;
    }
}
