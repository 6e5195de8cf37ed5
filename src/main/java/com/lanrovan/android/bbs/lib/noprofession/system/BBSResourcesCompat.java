/*
 * Both lookups pass the context's own theme to ResourcesCompat, so themed colors and drawables
 * resolve as they do in that context. The resource id comes before the context in both signatures.
 */
package com.lanrovan.android.bbs.lib.noprofession.system;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

/**
 * Resource lookups with the context's theme.
 */
public class BBSResourcesCompat {

    public static int getColor(int resId, Context context) {
        return ResourcesCompat.getColor(context.getResources(), resId, context.getTheme());
    }

    public static Drawable getDrawable(int resId, Context context) {
        return ResourcesCompat.getDrawable(context.getResources(), resId, context.getTheme());
    }
}
