/*
 * Density-based pixel conversion.
 */
package com.lanrovan.lib.extension.util;

import android.content.Context;

/**
 * Unit conversion for layout code.
 */
public class DimenUtils {

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 rounds: 10 dip at density 2.75 is 27.5, and 28.0 truncates to 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
