package com.lanrovan.android.bbs.lib.noprofession.utils;

import android.content.Context;
import android.view.View;

/**
 * View ids and screen size.
 */
public class BBSViewUtils {

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
