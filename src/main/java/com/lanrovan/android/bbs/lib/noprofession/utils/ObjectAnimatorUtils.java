/*
 * Builds one float ObjectAnimator for a view's translationY, alpha or rotation, with all three
 * going through create. Each public method first writes the start value to the view, so the view
 * shows that value during the start delay. The animator then moves the named property from "from"
 * to "to". The animators are returned unstarted, and the caller starts them or adds them to a set.
 */
package com.lanrovan.android.bbs.lib.noprofession.utils;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * One-property animators: the view is set to start at once, then animates from -> to after the
 * delay.
 */
public class ObjectAnimatorUtils {

    public static ObjectAnimator createTranslationYAnimator(View view, float start, float from, float to,
                                                            long duration, long delay, TimeInterpolator interpolator) {
        view.setTranslationY(start);
        return create(view, View.TRANSLATION_Y.getName(), from, to, duration, delay, interpolator);
    }

    public static ObjectAnimator createAlphaAnimator(View view, float start, float from, float to,
                                                     long duration, long delay, TimeInterpolator interpolator) {
        view.setAlpha(start);
        return create(view, View.ALPHA.getName(), from, to, duration, delay, interpolator);
    }

    public static ObjectAnimator createRotationAnimator(View view, float start, float from, float to,
                                                        long duration, long delay, TimeInterpolator interpolator) {
        view.setRotation(start);
        return create(view, View.ROTATION.getName(), from, to, duration, delay, interpolator);
    }

    /**
     * ObjectAnimator finds the setter from the property name, e.g. "alpha" to setAlpha. A null
     * interpolator keeps the animator's default one.
     */
    private static ObjectAnimator create(View view, String property, float from, float to,
                                         long duration, long delay, TimeInterpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, from, to);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        return animator;
    }
}
