/*
 * Forwards three shimmer calls to the older ShimmerFrameLayout methods under the names callers
 * use. No state is kept here, so the answers always come from the library.
 */
package com.lanrovan.android.bbs.lib.profession.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * The loading placeholder's shimmer, under the names the forum calls.
 */
public class CustomShimmerFrameLayout extends ShimmerFrameLayout {

    public CustomShimmerFrameLayout(Context context) {
        super(context);
    }

    public CustomShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the library's own started flag, set by startShimmer and cleared by stopShimmer.
     */
    public boolean isShimmerStarted() {
        return isAnimationStarted();
    }

    public void startShimmer() {
        startShimmerAnimation();
    }

    public void stopShimmer() {
        stopShimmerAnimation();
    }
}
