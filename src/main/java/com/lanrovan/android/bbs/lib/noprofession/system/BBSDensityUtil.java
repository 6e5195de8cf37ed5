/*
 * Four names for one conversion: the three aliases call dpToPx.
 */
package com.lanrovan.android.bbs.lib.noprofession.system;

import android.content.Context;

/**
 * dp to pixel conversions; every name rounds dp * density to the nearest pixel.
 */
public class BBSDensityUtil {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast does the rounding. For example, 3 dp at density 2.75
        // gives 8.25 + 0.5 = 8.75, which is cast to 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
