/*
 * Sets an activity's status bar color on API 21 and above. It can first darken the color by an
 * alpha amount.
 */
package com.android.lanrovan.webview.app.nav;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

public class StatusBarColor {
    /**
     * Scales each of the three color bytes by 1 - alpha/255, rounds to nearest, and returns an
     * opaque color with each byte in its original position. Alpha 0 keeps the color and 255 gives
     * black; a byte of 200 with alpha 51 becomes (int)(0.8*200+0.5) = 160.
     */
    static int blendColor(int color, int alpha) {
        float alpha_FLOAT = 1.0f - alpha / 255.0f;

        int r = (int)(alpha_FLOAT * (color & 0xff) + 0.5);
        int g = (int)(alpha_FLOAT * (color >> 8 & 0xff) + 0.5);
        int b = (int)(alpha_FLOAT * (color >> 16 & 0xff) + 0.5);

        return 255 << 24 | b << 16 | g << 8 | r;
    }
    public static void setStatusBarColor(@NonNull Activity aty, @ColorInt int color, int alpha) {
        setStatusBarColor(aty, blendColor(color, alpha));
    }

    public static void setStatusBarColor(@NonNull Activity aty, @ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            aty.getWindow().setStatusBarColor(color);
        }
    }
}
