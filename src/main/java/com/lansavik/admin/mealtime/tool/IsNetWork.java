/*
 * Reads the connectivity service's active network to tell whether the device can reach a network
 * at all, and whether that network is Wi-Fi.
 */
package com.lansavik.admin.mealtime.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class IsNetWork {

    //是否有可用网络
    public static boolean getIsNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network, which makes this method false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    //当前网络是否是WiFi
    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // The same null case answers false here, so no network also means not Wi-Fi.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
