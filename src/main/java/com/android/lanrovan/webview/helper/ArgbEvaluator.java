/*
 * Blends two packed ARGB colours for animators by interpolating each 8-bit channel on its own.
 */
package com.android.lanrovan.webview.helper;

import android.animation.TypeEvaluator;

public class ArgbEvaluator implements TypeEvaluator {
    private static final ArgbEvaluator INSTANCE = new ArgbEvaluator();

    /**
     * Perform type evaluation between the initial and final values of an
     * {@link ObjectAnimator}.
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // start
        int start = (Integer) startValue;
        // The arithmetic shift copies the sign bit, so the 0xff mask is what keeps alpha in 0..255
        // for colours with a high alpha.
        int startA = (start >> 24) & 0xff;
        int startR = (start >> 16) & 0xff;
        int startG = (start >> 8) & 0xff;
        int startB = start & 0xff;

        // end
        int end = (Integer) endValue;
        int endA = (end >> 24) & 0xff;
        int endR = (end >> 16) & 0xff;
        int endG = (end >> 8) & 0xff;
        int endB = end & 0xff;

        // Each channel moves linearly, and the float product is truncated toward zero. For
        // 0xFF000000 to 0xFFFFFFFF at 0.5, red is 0 + (int)127.5 = 127, giving 0xFF7F7F7F.
        return (startA + (int) (fraction * (endA - startA))) << 24 |
                (startR + (int) (fraction * (endR - startR))) << 16 |
                (startG + (int) (fraction * (endG - startG))) << 8 |
                (startB + (int) (fraction * (endB - startB)));
    }
}
