/*
 * Two helpers for uploads: compress decodes a picture at a power-of-two reduction chosen from its
 * bounds, and getWH reads the size back out of an image key.
 */
package com.lansavik.admin.mealtime.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scaling of picked pictures before upload, and the size an image key carries.
 */
public class CompressImage {

    /**
     * Decodes the file at path, halving it as long as it stays at least width x height. Null if
     * the file can't be decoded.
     */
    public static Bitmap compress(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating any pixels.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // E.g. a 4000 x 3000 file with target 800 x 600: 2000 x 1500 and 1000 x 750 both still fit
        // but 500 x 375 does not, so sampleSize ends at 4.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Width and height written in an image key as "_<width>x<height>" (e.g. "ab12_800x600.jpg"
     * gives [800, 600]); an empty list when the key has none.
     */
    public static List<Integer> getWH(String key) {
        List<Integer> list = new ArrayList<>();
        if (key == null) {
            return list;
        }
        // Only the first match counts, so "a_1x2_800x600" gives [1, 2]; digits too large for an
        // int make valueOf throw.
        Matcher matcher = Pattern.compile("_(\\d+)x(\\d+)").matcher(key);
        if (matcher.find()) {
            list.add(Integer.valueOf(matcher.group(1)));
            list.add(Integer.valueOf(matcher.group(2)));
        }
        return list;
    }
}
