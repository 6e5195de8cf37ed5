/*
 * Plays the open and close animations of the post menu over its cover, icon row and toggle icons.
 * open() makes the menu visible, sets both flags and starts fade, rotation and slide animators.
 * close() starts the reverse set. Each method starts a 300 ms main-thread timer that clears the
 * busy flag, and close's timer also hides the menu. While an animation is running, or when the
 * menu is already in the requested state, both calls return without doing anything.
 */
package com.lanrovan.android.bbs.sdk.main;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.utils.ObjectAnimatorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

class PostMenuAnimation {

    /**
     * Pixel offset that the post icon row slides up from when opening and back down to when
     * closing.
     */
    private int menuHeight;

    // State
    private boolean menuOpen;
    /**
     * Set at the start of open() and close() and cleared only by the timer callbacks; it blocks
     * overlapping animations.
     */
    private boolean animating;

    // Animation Property
    private TimeInterpolator overshootInterpolator;
    private TimeInterpolator decelerateInterpolator;

    // Views
    private View menuLayout;
    private View coverLayout;
    private View postIconLayout;
    private View cancelMenuIcon;
    private View openMenuIcon;

    /**
     * @param menuLayout contains all items
     * @param coverLayout full screen cover
     * @param postIconLayout contains all the post type buttons
     * @param cancelMenuIcon shown when [menuLayout] is visible
     * @param openMenuIcon shown when [menuLayout] is invisible
     */
    PostMenuAnimation(View menuLayout,
            View coverLayout,
            View postIconLayout,
            View cancelMenuIcon,
            View openMenuIcon) {
        this.menuLayout = menuLayout;
        this.coverLayout = coverLayout;
        this.postIconLayout = postIconLayout;
        this.cancelMenuIcon = cancelMenuIcon;
        this.openMenuIcon = openMenuIcon;
        menuHeight = menuLayout.getContext().getResources()
                .getDimensionPixelSize(R.dimen.bbs_main_page_post_menu_button_layout_height);

        // The last control point's y of 1.19 is above 1, so the curve goes past its end value
        // before settling, which gives the row a small bounce.
        overshootInterpolator = PathInterpolatorCompat.create(0.32f, 1.00f, 0.40f, 1.19f);
        decelerateInterpolator = new DecelerateInterpolator();
    }

    void open() {
        if (isAnimating() || isMenuOpen()) {
            return;
        }
        List<ObjectAnimator> animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimatorUtils.createAlphaAnimator(openMenuIcon,
                1.0f, 1.0f, 0.0f, 100, 0, null));
        animatorList.add(ObjectAnimatorUtils.createAlphaAnimator(cancelMenuIcon,
                0.0f, 0.0f, 1.0f, 100, 100, null));
        animatorList.add(ObjectAnimatorUtils.createRotationAnimator(cancelMenuIcon,
                45.0f, 45.0f, 90, 100, 100, null));
        animatorList.add(ObjectAnimatorUtils.createAlphaAnimator(coverLayout,
                0.0f, 0.0f, 1.0f, 100, 0, null));
        animatorList.add(ObjectAnimatorUtils.createTranslationYAnimator(postIconLayout,
                menuHeight, menuHeight, 0.0f, 180, 100, overshootInterpolator));
        animatorList.add(ObjectAnimatorUtils.createAlphaAnimator(postIconLayout,
                0.0f, 0.0f, 1.0f, 180, 100, null));

        // menuOpen becomes true before the animations play, so a second open() during or after
        // this one is ignored.
        menuOpen = true;
        animating = true;
        // The 300 ms timer is independent of the animators' own end events, so lengthening any
        // duration or delay here also requires raising this delay.
        AndroidSchedulers.mainThread().createWorker().schedule(this::onOpenAnimationEnd, 300, TimeUnit.MILLISECONDS);
        // The menu must be visible before the animators start, or their first frames would not
        // show.
        menuLayout.setVisibility(View.VISIBLE);

        for (ObjectAnimator animator : animatorList) {
            animator.start();
        }
    }

    /**
     * Runs on the main thread from the timer in open(); it unblocks close().
     */
    final void onOpenAnimationEnd() {
        animating = false;
    }

    void close() {
        // Closing is ignored while an animation runs or when the menu is not open.
        if (isAnimating() || !isMenuOpen()) {
            return;
        }
        List<ObjectAnimator> animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimatorUtils.createAlphaAnimator(openMenuIcon,
                0.0f, 0.0f, 1.0f, 100, 180, null));
        animatorList.add(ObjectAnimatorUtils.createAlphaAnimator(cancelMenuIcon,
                1.0f, 1.0f, 0.0f, 100, 180, null));
        animatorList.add(ObjectAnimatorUtils.createRotationAnimator(cancelMenuIcon,
                90.0f, 90.0f, 45, 280, 0, null));
        animatorList.add(ObjectAnimatorUtils.createAlphaAnimator(coverLayout,
                1.0f, 1.0f, 0.0f, 280, 0, null));
        animatorList.add(ObjectAnimatorUtils.createAlphaAnimator(postIconLayout,
                1.0f, 1.0f, 0.0f, 280, 0, null));
        animatorList.add(ObjectAnimatorUtils.createTranslationYAnimator(postIconLayout,
                0.0f, 0.0f, menuHeight, 280, 0, decelerateInterpolator));

        // menuOpen stays true until reset() runs, so isMenuOpen() reports open for the whole close
        // animation.
        animating = true;
        AndroidSchedulers.mainThread().createWorker().schedule(this::reset, 300, TimeUnit.MILLISECONDS);

        for (ObjectAnimator animator : animatorList) {
            animator.start();
        }
    }

    /**
     * Called by the timer in close(); hiding the menu here, and not at the start of close(), lets
     * the closing animators play while the menu is still visible.
     */
    final void reset() {
        menuOpen = false;
        animating = false;
        menuLayout.setVisibility(View.GONE);
    }

    boolean isMenuOpen() {
        return menuOpen;
    }

    boolean isAnimating() {
        return animating;
    }
}
