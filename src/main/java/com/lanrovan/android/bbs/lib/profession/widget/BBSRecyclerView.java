/*
 * Provides a vertical RecyclerView that reports scrolling to three optional listeners. The
 * constructor installs a vertical LinearLayoutManager and one scroll listener. When scrolling
 * settles with the last adapter item visible, that listener calls the scroll-to-end listener,
 * passes every state change to the state listener and adds each scroll delta to running offsets
 * for the change listener. resetScroll jumps to the top and zeroes those offsets.
 */
package com.lanrovan.android.bbs.lib.profession.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class BBSRecyclerView extends RecyclerView {
    public BBSRecyclerView(Context context) {
        this(context, null);
    }

    public BBSRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BBSRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    private void initScrollListener() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // getCenterVisibleItemPosition casts the layout manager to LinearLayoutManager, so it
        // requires one to stay installed.
        setLayoutManager(layoutManager);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With no adapter, neither the end nor the state listener is called.
                if (getAdapter() != null) {
                    final int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    final int lastPosition = getAdapter().getItemCount() - 1;
                    // End is reported only when scrolling stops. With an empty adapter,
                    // lastPosition is -1, the same value findLastVisibleItemPosition gives when
                    // nothing is visible.
                    if (lastVisibleItemPosition == lastPosition && newState == SCROLL_STATE_IDLE && scrollToEndListener != null) {
                        scrollToEndListener.onScrollToEnd();
                    }
                    if (scrollStateListener != null) {
                        scrollStateListener.onScrollStateChanged2(newState);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offsets sum deltas since construction or the last resetScroll rather than
                // reading a position from the view.
                scrollX += dx;
                scrollY += dy;
                if (scrollChangeListener != null) {
                    scrollChangeListener.onScrollChanged(scrollX, scrollY);
                }
            }
        });
    }

    public int getCenterVisibleItemPosition() {
        LinearLayoutManager lm = (LinearLayoutManager)getLayoutManager();
        // Integer average of the first and last visible positions; 3 and 8 give 5.
        return (lm.findLastVisibleItemPosition() + lm.findFirstVisibleItemPosition()) / 2;
    }

    private int scrollX;
    private int scrollY;

    private ScrollToEndListener scrollToEndListener;
    private ScrollChangeListener scrollChangeListener;
    private OnScrollStateChange scrollStateListener;

    public void setScrollToEndListener(ScrollToEndListener scrollToEndListener) {
        this.scrollToEndListener = scrollToEndListener;
    }

    public void setScrollChangeListener(ScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    public void setScrollStateChangeListener(OnScrollStateChange scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

    public void resetScroll() {
        // The offsets are zeroed directly rather than through onScrolled, and the change listener
        // is told 0,0 straight away.
        scrollToPosition(0);
        scrollX = 0;
        scrollY = 0;
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(scrollX, scrollY);
        }
    }

    /**
     * The widest a row's content may be: the list's width inside its padding.
     */
    public int getMaxWidth() {
        // For example, a width of 1080 with padding 24 on each side gives 1032.
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public interface ScrollToEndListener {
        void onScrollToEnd();
    }

    public interface ScrollChangeListener {
        void onScrollChanged(int x, int y);
    }

    public interface OnScrollStateChange {
        void onScrollStateChanged2(int newState);
    }
}
