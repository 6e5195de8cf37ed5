/*
 * Computes image limits once, when the class first loads: the longest image side, a cache byte
 * budget and a compression quality. Each is chosen from the app context's screen size, with fixed
 * values when there is no context.
 */
package com.jalvotra.financessdk.utils;

import unnamed.BitmapCache;

import android.content.Context;
import android.util.DisplayMetrics;

import com.jalvotra.financessdk.JalvotraFundEnv;

public abstract class BitmapAstrict {
    public static int maxImageSide;
    public static long maxCacheBytes;// 最大图片缓存字节数

    public static int compressQuality;

    static {
        Context cxt = JalvotraFundEnv.getAppContext();
        if (cxt == null) {
            maxImageSide = 800;
            maxCacheBytes = 768000L;
            compressQuality = 80;
        }else{
            DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
            // Never below 800; for example, a 1080x1920 screen gives 1920.
            maxImageSide = Math.max(Math.max(dm.widthPixels, dm.heightPixels), 800);

            // Two bytes per pixel for a square of that side; 1920 gives 1920*1920*2 = 7372800.
            int nRGB565Size = maxImageSide * maxImageSide << 1;
            // At least 768000 bytes, but never more than one eighth of BitmapCache.maxCacheSize.
            maxCacheBytes = Math.min(Math.max(768000, nRGB565Size), BitmapCache.maxCacheSize >> 3);
            // Both sides above 320 give 80, both above 240 give 54, and anything else gives 40.
            if(dm.heightPixels>240 && dm.widthPixels>240){
                if(dm.heightPixels>320 && dm.widthPixels>320){
                    compressQuality = 80;
                }else {
                    compressQuality = 54;
                }
            }else{
                compressQuality = 40;
            }

        }
    }


}
