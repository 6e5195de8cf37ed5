/*
 * Null-tolerant visibility switches.
 */
package com.lanrovan.lib.common.utils;

import android.view.View;

/**
 * View visibility helpers; a null view is ignored.
 */
public class ViewUtils {

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            // GONE also removes the view from layout, unlike INVISIBLE, which keeps its space.
            view.setVisibility(View.GONE);
        }
    }
}
