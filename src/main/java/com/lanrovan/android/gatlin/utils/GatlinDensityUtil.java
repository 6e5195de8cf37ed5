/*
 * Converts density-independent pixels to screen pixels.
 */
package com.lanrovan.android.gatlin.utils;

import android.content.Context;

public class GatlinDensityUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0,
        // so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
