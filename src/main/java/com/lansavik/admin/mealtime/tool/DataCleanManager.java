/*
 * Walks the app's cache directories to add up or delete their contents: the internal cache always,
 * the external cache only while external storage is mounted. Both public methods share the
 * recursive helpers, and getTotalCacheSize formats the byte total for display.
 */
package com.lansavik.admin.mealtime.tool;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Size and clearing of the app's cache directories (internal, and external when mounted).
 */
public class DataCleanManager {

    /**
     * Total size of the caches, e.g. "0kB", "12.50kB", "3.20MB".
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    //删除目录下的所有文件，目录本身保留
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDir(file);
            }
            // This runs after the recursion has emptied a subdirectory, because a non-empty
            // directory cannot be deleted; failed deletes are ignored.
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null on an I/O error, and that directory then counts as 0 bytes.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(long size) {
        // Anything under 1024 bytes shows as 0kB; e.g. 1536 bytes gives 1.50kB and 5242880 bytes
        // gives 5.00MB. String.format uses the default locale, so the decimal mark may be a comma.
        double kiloByte = size / 1024.0;
        if (kiloByte < 1) {
            return "0kB";
        }
        if (kiloByte < 1024) {
            return String.format("%.2fkB", kiloByte);
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1024) {
            return String.format("%.2fMB", megaByte);
        }
        return String.format("%.2fGB", megaByte / 1024);
    }
}
