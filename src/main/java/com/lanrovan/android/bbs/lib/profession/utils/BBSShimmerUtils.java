/*
 * Supplies gray placeholder drawables for loading skeletons and switches a
 * CustomShimmerFrameLayout between an active look and a dimmed, idle look. Each create call builds
 * a new drawable, so one view's drawable is never shared with another.
 */
package com.lanrovan.android.bbs.lib.profession.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.profession.widget.CustomShimmerFrameLayout;

public class BBSShimmerUtils {

    private static final int placeholderColor = Color.parseColor("#D8D8D8");//灰色占位

    public static GradientDrawable createPlaceholderDrawable(Context context) {

        GradientDrawable drawable = new GradientDrawable();

        drawable.setShape(GradientDrawable.RECTANGLE);

        drawable.setColor(placeholderColor);

        return drawable;
    }

    public static GradientDrawable createRoundedPlaceholderDrawable(Context context, int cornerRadiusDp) {

        GradientDrawable drawable = new GradientDrawable();

        drawable.setShape(GradientDrawable.RECTANGLE);

        drawable.setColor(placeholderColor);

        // The radius argument is in dp and is converted through BBSDensityUtil.dip2px before it is
        // set as the corner radius.
        drawable.setCornerRadius(BBSDensityUtil.dip2px(context, cornerRadiusDp));//矩形圆角处理

        return drawable;
    }

    /**
     * Restores full opacity and starts the shimmer only when it is not already started, so
     * repeated calls leave a running shimmer alone.
     */
    public static void showShimmer(CustomShimmerFrameLayout shimmerFrameLayout) {

        shimmerFrameLayout.setAlpha(1f);

        if (!shimmerFrameLayout.isShimmerStarted()) {

            shimmerFrameLayout.startShimmer();
        }
    }

    /**
     * Dims the layout to 30% opacity instead of hiding it, and stops the shimmer only when it is
     * running. showShimmer undoes both changes.
     */
    public static void hideShimmer(CustomShimmerFrameLayout shimmerFrameLayout) {

        shimmerFrameLayout.setAlpha(0.3f);

        if (shimmerFrameLayout.isShimmerStarted()) {

            shimmerFrameLayout.stopShimmer();
        }
    }
}
