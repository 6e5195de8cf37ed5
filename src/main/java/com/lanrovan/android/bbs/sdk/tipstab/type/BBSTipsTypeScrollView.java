/*
 * Provides a horizontal scroll view for the tab strip that can center a chosen tab, either jumping
 * there or animating over 300 ms with a fast-out-slow-in curve. Positions index the children of
 * its single child container. The target offset places the chosen child's center at the view's
 * center. Every scroll change is forwarded to the synchronizer, including each animation frame.
 */
package com.lanrovan.android.bbs.sdk.tipstab.type;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.HorizontalScrollView;

public class BBSTipsTypeScrollView extends HorizontalScrollView {

    private final int animationDuration;
    private static final Interpolator scrollInterpolator = new FastOutSlowInInterpolator();

    private BBSTipsTabTypeHolder.CoordinateSynchronizer synchronizer;

    public BBSTipsTypeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animationDuration = 300;
    }

    public BBSTipsTypeScrollView(Context context) {
        this(context, null);
    }

    public BBSTipsTypeScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (synchronizer != null) {
            synchronizer.onScrolled(this, l, t);
        }
    }

    public BBSTipsTabTypeHolder.CoordinateSynchronizer getSynchronizer() {
        return synchronizer;
    }

    public void setSynchronizer(BBSTipsTabTypeHolder.CoordinateSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        // The synchronizer must not be null, since attach is called on it at once.
        synchronizer.attach(this);
    }

    public void smoothScrollToPosition(int newPosition) {
        // Stops any running scroll so the new one starts from the current offset instead of
        // competing with the old animation.
        clearAnimation();

        // indexOf returns -1 for a type not in the list, so nothing scrolls in that case.
        if (newPosition == -1) {
            return;
        }

        // An animation cannot run before the view is attached and laid out, so the offset is set
        // directly instead.
        if (getWindowToken() == null || !ViewCompat.isLaidOut(this)) {
            setScrollPosition(newPosition, 0);
            return;
        }

        final int startScrollX = getScrollX();
        final int targetScrollX = computeTargetScrollX(newPosition, 0);

        // If the view is already at the target, no animation starts.
        if (startScrollX != targetScrollX) {
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Each frame interpolates linearly between the captured start and target. For
                    // example, start 0 and target 200 at interpolated time 0.5 scroll to 100.
                    float value = lerp(startScrollX, targetScrollX, interpolatedTime);
                    scrollTo((int) value, 0);
                }
            };
            animation.setInterpolator(scrollInterpolator);
            animation.setDuration(animationDuration);
            startAnimation(animation);
        }
    }


    static float lerp(float startValue, float endValue, float fraction) {
        return startValue + (fraction * (endValue - startValue));
    }

    private static boolean isAnimating(Animation animation) {
        return animation != null && animation.hasStarted() && !animation.hasEnded();
    }

    public void setScrollPosition(int position, float positionOffset) {
        // While the smooth scroll is running, direct positioning is ignored so it cannot cut the
        // animation short.
        if (isAnimating(getAnimation())) {
            return;
        }

        // Out-of-range positions are ignored, so computeTargetScrollX always gets an existing
        // child here.
        if (position < 0 || position >= ((ViewGroup) getChildAt(0)).getChildCount()) {
            return;
        }

        int targetScrollX = computeTargetScrollX(position, positionOffset);

        scrollTo(targetScrollX, 0);
    }

    /**
     * Example: a tab with left 300 and width 120, in a view 400 wide with offset 0, gives 300 + 60
     * − 200 = 160, which puts the tab's center at the view's center. A positionOffset moves the
     * target toward the next tab by that fraction of half the two tabs' combined width.
     */
    private int computeTargetScrollX(int position, float positionOffset) {
        final View selectedChild = ((ViewGroup) getChildAt(0)).getChildAt(position);
        final View nextChild = position + 1 < ((ViewGroup) getChildAt(0)).getChildCount()
                ? ((ViewGroup) getChildAt(0)).getChildAt(position + 1)
                : null;

        final int selectedWidth = selectedChild != null ? selectedChild.getWidth() : 0;
        final int nextWidth = nextChild != null ? nextChild.getWidth() : 0;

        // base scroll amount: places center of tab in center of parent
        float scrollBase = selectedChild.getLeft() + (selectedWidth + nextWidth) * positionOffset * 0.5f
                + selectedChild.getWidth() * 0.5f - getWidth() * 0.5f;
        // The cast truncates toward zero. HorizontalScrollView.scrollTo clamps out-of-range
        // results, so tabs near either end stop at the edge.
        return (int) scrollBase;
    }
}
