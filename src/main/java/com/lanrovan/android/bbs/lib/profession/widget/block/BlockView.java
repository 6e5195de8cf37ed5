/*
 * Blocks an enclosing React Native scroll view while a touch in this view might be a horizontal
 * swipe, and raises an enclosing swipe-to-refresh layout's touch slop. On attach it walks the
 * parent chain for both; the scroll view is kept in a field that dispatchTouchEvent reads and
 * detach clears. A gesture starts with scrolling off and stays undecided until the finger moves 80
 * px on an axis. It then either returns vertical motion to the scroll view or keeps scrolling
 * blocked until the finger lifts.
 */
package com.lanrovan.android.bbs.lib.profession.widget.block;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.scroll.ReactScrollView;
import com.facebook.react.views.swiperefresh.ReactSwipeRefreshLayout;
import com.facebook.react.views.view.ReactViewGroup;

import java.lang.reflect.Field;

public class BlockView extends ReactViewGroup {
    /**
     * Found once per process by the first constructor; stays null if the lookup fails, which skips
     * the slop change on attach.
     */
    private static Field touchSlopField;

    private ReactScrollView scrollView;
    private float downX;
    private float downY;
    /**
     * Set once the gesture passes 80 px, so later moves skip the distance check until up or cancel
     * resets it.
     */
    private boolean handlingSwipe = false;

    public BlockView(ThemedReactContext context) {
        super(context);
        if (touchSlopField == null) {
            try {
                touchSlopField = SwipeRefreshLayout.class.getDeclaredField("mTouchSlop");
                touchSlopField.setAccessible(true);
            } catch (Throwable t) {
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scrollView = findScrollView(getParent());
        ReactSwipeRefreshLayout swipeRefreshLayout = findSwipeRefreshLayout(getParent());
        if (swipeRefreshLayout != null && touchSlopField != null) {
            try {
                // The field is declared on SwipeRefreshLayout, so it can be set on this subclass
                // instance; an access failure leaves the layout's own slop in place.
                touchSlopField.set(swipeRefreshLayout, 120);
            } catch (IllegalAccessException e) {
            }
        }
    }

    private ReactScrollView findScrollView(ViewParent viewParent) {
        if (viewParent instanceof ReactScrollView) {
            return (ReactScrollView) viewParent;
        } else if (viewParent == null) {
            return null;
        } else {
            return findScrollView(viewParent.getParent());
        }
    }

    private ReactSwipeRefreshLayout findSwipeRefreshLayout(ViewParent viewParent) {
        if (viewParent instanceof ReactSwipeRefreshLayout) {
            return (ReactSwipeRefreshLayout) viewParent;
        } else if (viewParent == null) {
            return null;
        } else {
            return findSwipeRefreshLayout(viewParent.getParent());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        scrollView = null;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null || scrollView == null) {
            super.dispatchTouchEvent(event);
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handlingSwipe = false;
                scrollView.setScrollEnabled(true);
                break;
            case MotionEvent.ACTION_DOWN:
                // Blocked from the first touch so the scroll view cannot take the gesture before
                // its direction is known.
                scrollView.setScrollEnabled(false);
                downX = event.getX();
                downY = event.getY();
                handlingSwipe = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (handlingSwipe) {
                    super.dispatchTouchEvent(event);
                    return true;
                }
                float currentX = event.getX();
                float currentY = event.getY();
                float dx = Math.abs(currentX - downX);
                float dy = Math.abs(currentY - downY);
                final int size = 80;
                if (dx < size && dy < size) {
                    // 在 size 范围内
                    return super.dispatchTouchEvent(event);
                }
                // Example: down at (100,100) and a move to (130,200) gives dx 30 and dy 100, so
                // scrolling comes back; a move to (200,110) gives dx 100 and it stays off.
                if (dx < size) {
                    scrollView.setScrollEnabled(true);
                }
                handlingSwipe = true;
                super.dispatchTouchEvent(event);
                return true;
        }
        super.dispatchTouchEvent(event);
        return true;
    }

}
