/*
 * Shows a vertical list and reports to optional listeners when the last item is visible once
 * scrolling stops. It also reports a running scroll offset, built by summing each dx and dy from
 * onScrolled. resetScroll jumps to the top, zeroes that offset and tells the change listener.
 */
package com.lanrovan.android.bbs.sdk.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class BBSRecyclerView extends RecyclerView {
    /**
     * Totals of scroll deltas in pixels since construction or the last resetScroll.
     */
    private int scrollX = 0;
    private int scrollY = 0;

    public interface ScrollToEndListener {
        void onScrollToEnd();
    }

    public interface ScrollChangeListener {
        void onScrollChanged(int scrollX, int scrollY);
    }

    private ScrollToEndListener scrollToEndListener;
    private ScrollChangeListener scrollChangeListener;

    public BBSRecyclerView(Context context) {
        super(context);
        init();
    }

    public BBSRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BBSRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this, so each instance starts with a vertical LinearLayoutManager,
     * which getCenterVisibleItemPosition casts to.
     */
    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only with an adapter, the final index visible and the list at rest. For
                // example, 20 items with position 19 visible and state IDLE. An empty adapter
                // gives -1, the same value findLastVisibleItemPosition returns when nothing is
                // shown, so that case fires too.
                boolean isToEnd =  (getAdapter() != null) &&
                        ((layoutManager.findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) &&
                                (newState == RecyclerView.SCROLL_STATE_IDLE));

                if (isToEnd && scrollToEndListener != null) {
                    scrollToEndListener.onScrollToEnd();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Deltas add up, so listeners receive totals rather than the latest step.
                scrollX += dx;
                scrollY += dy;

                if (scrollChangeListener != null) {
                    scrollChangeListener.onScrollChanged(scrollX, scrollY);
                }
            }
        });
    }

    public int getCenterVisibleItemPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int lastCompleteVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int firstCompleteVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // Integer midpoint, rounded down: first 3 and last 8 give 5.
        return (lastCompleteVisibleItemPosition + firstCompleteVisibleItemPosition) / 2;
    }

    public void setScrollToEndListener(ScrollToEndListener scrollToEndListener) {
        this.scrollToEndListener = scrollToEndListener;
    }

    public void setScrollChangeListener(ScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    public void resetScroll() {
        // Zeroes the totals after jumping to the top and reports 0, 0 so the listener agrees with
        // the reset.
        scrollToPosition(0);

        scrollX = 0;
        scrollY = 0;

        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(scrollX, scrollY);
        }
    }
}
