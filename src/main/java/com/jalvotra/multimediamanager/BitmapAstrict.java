/*
 * Derives three screen-based limits once, in a static initializer that runs when the class is
 * first used, and stores them in public static fields that other code reads. Nothing here
 * recomputes them, so if there is no app context at that moment the defaults stay unless some code
 * writes the fields.
 */
package com.jalvotra.multimediamanager;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 图片相关的屏幕配置信息
 */
public abstract class BitmapAstrict {

    // 屏幕尺寸的最大值(单位:像素)
    public static int maxSideLength;
    // 图片缓存内存的限制
    public static long maxObjectSize;
    // 按屏幕分辨率分档的尺寸值
    public static int squareSideLength;

    static {
        // Computed once, when the class is first used. Without an app context, fixed defaults are
        // used.
        Context context = MultimediaRepository.getAppContext();
        if (context == null) {
            maxSideLength = 800;
            maxObjectSize = 768000;
            squareSideLength = 80;
        } else {
            // 读取屏幕信息
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The result is at least 800 px. For example, a 1080x1920 screen gives 1920 and a
            // 480x640 screen gives 800.
            maxSideLength = Math.max(Math.max(dm.widthPixels, dm.heightPixels), 800);// 显示屏尺寸的最大值
            // Longest side squared and doubled, kept at least 768000 and at most maxBytes/8. For
            // example, 1920 px gives 1920*1920*2 = 7372800.
            maxObjectSize = Math.min(Math.max(768000, maxSideLength * maxSideLength << 1), BitmapCache.maxBytes >> 3);

            // Both sides must exceed 320 for 80, or exceed 240 for 54, otherwise 40. For example,
            // 320x480 gives 54 because 320 is not above 320.
            if (dm.heightPixels > 240 && dm.widthPixels > 240) {
                // For example, 1080x1920 passes both checks and gets 80.
                if (dm.heightPixels > 320 && dm.widthPixels > 320) {
                    squareSideLength = 80;
                } else {
                    squareSideLength = 54;
                }
            } else {
                squareSideLength = 40;
            }
        }
    }
}
