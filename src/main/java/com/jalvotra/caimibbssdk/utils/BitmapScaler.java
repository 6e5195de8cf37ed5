/*
 * Shrinks pictures so their longer side stays within BitmapAstrict.maxSideLength. One method
 * rewrites a picture file through ImageUtil's load and save; the other returns a scaled-down copy
 * of a bitmap.
 */
package com.jalvotra.caimibbssdk.utils;

import android.graphics.Bitmap;

import com.jalvotra.multimediamanager.BitmapAstrict;
import com.jalvotra.multimediamanager.ImageUtil;

/**
 * Keeps post pictures within the size limits of BitmapAstrict.
 */
public final class BitmapScaler {

    private BitmapScaler() {
    }

    /**
     * Rewrites the picture file at path, decoded within the object size limit.
     */
    public static void scale(String path) {
        Bitmap bitmap = ImageUtil.loadBitmap(path);
        // When the load gives null, the file is left as it was.
        if (bitmap != null) {
            ImageUtil.saveBitmap(bitmap, path);
        }
    }

    public static void scaleFile(String path) {
        scale(path);
    }

    /**
     * A copy of bitmap no longer than BitmapAstrict.maxSideLength on either side, or bitmap itself
     * when it fits (or no limit is set); null stays null.
     */
    public static Bitmap scale(String key, Bitmap bitmap) {
        int max = BitmapAstrict.maxSideLength;
        if (bitmap == null || max <= 0 || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= max) {
            return bitmap;
        }
        // One ratio for both sides keeps the aspect: a 4000x3000 bitmap with max 1000 gives ratio
        // 0.25 and a 1000x750 copy. Math.max(1, ...) stops a very thin side from rounding down to
        // 0, which createScaledBitmap rejects.
        float ratio = (float) max / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)),
                Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
    }
}
