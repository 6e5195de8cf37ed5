/*
 * Horizontal scroll view for the tab strip that reports every scroll change to a synchronizer and
 * can scroll so a given tab sits centred. smoothScrollToPosition jumps straight to the target when
 * the view is not attached or not yet laid out, and otherwise animates scrollX over 300 ms with a
 * fast-out-slow-in curve. Position lookups read the tabs from the view's first child, which must
 * be a ViewGroup.
 */
package com.lanrovan.android.bbs.sdk.jz.hometab.type;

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
    private BBSTipsTabTypeHolder.CoordinateSynchronizer synchronizer;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Forwarding follows the super call, so offsets reach the synchronizer both from user
        // drags and from the animation's scrollTo calls.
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
        // The synchronizer must be non-null, since bindScrollView is called on it immediately.
        this.synchronizer.bindScrollView(this);
    }


    public BBSTipsTypeScrollView(Context context) {
        this(context, null);
    }

    public BBSTipsTypeScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BBSTipsTypeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void smoothScrollToPosition(final int newPosition) {
        // Cancels any running scroll animation so the new one starts from the current scrollX.
        this.clearAnimation();
        // -1, the value indexOf gives for a missing item, is ignored.
        if (newPosition != -1) {
            // Before attachment or layout, child sizes and positions are not yet known, so the
            // position is applied directly rather than animated.
            if (this.getWindowToken() == null || !ViewCompat.isLaidOut(this)) {
                setScrollPosition(newPosition, 0.0F);
            } else {
                final int startScrollX = this.getScrollX();
                final int targetScrollX = this.computeScrollX(newPosition, 0);
                // When the strip is already at the target, no animation starts.
                if (startScrollX != targetScrollX) {
                    Animation animation = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            // interpolatedTime has already passed through the interpolator; e.g.
                            // start 0, target 200, time 0.5 scrolls to 100.
                            float value = BBSTipsTypeScrollView.interpolate((float) startScrollX, (float) targetScrollX, interpolatedTime);
                            BBSTipsTypeScrollView.this.scrollTo((int) value, 0);
                        }
                    };
                    animation.setInterpolator(interpolator);
                    animation.setDuration((long) this.animationDuration);
                    this.startAnimation(animation);
                }
            }
        }
    }

    static float interpolate(float startValue, float endValue, float fraction) {
        return startValue + (endValue - startValue) * fraction;
    }

    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    private final int animationDuration = 300;

    public void setScrollPosition(int position, float positionOffset) {
        // Ignored while a scroll animation is running, and for positions outside the child range.
        if (!isAnimating(getAnimation()) && position >= 0 && position < ((ViewGroup) getChildAt(0)).getChildCount()) {
            this.scrollTo(this.computeScrollX(position, positionOffset), 0);
        }
    }

    private static boolean isAnimating(Animation animation) {
        return animation != null && animation.hasStarted() && !animation.hasEnded();
    }

    // Scroll offset that centers the tab at the given position
    private int computeScrollX(int position, float positionOffset) {
        View selectedChild = ((ViewGroup) this.getChildAt(0)).getChildAt(position);
        View nextChild = position + 1 < ((ViewGroup) this.getChildAt(0)).getChildCount() ? ((ViewGroup) this.getChildAt(0)).getChildAt(position + 1) : null;
        int selectedWidth = selectedChild != null ? selectedChild.getWidth() : 0;
        int nextWidth = nextChild != null ? nextChild.getWidth() : 0;
        // With offset 0, a tab at left 300 and width 120 in a 400 wide view gives 300 + 60 - 200 =
        // 160; an offset of 1 adds half the widths of this tab and the next.
        return (int) ((float) selectedChild.getLeft() + (float) (selectedWidth + nextWidth) * positionOffset * 0.5F + selectedChild.getWidth() * 0.5F - this.getWidth() * 0.5F);
    }
}
