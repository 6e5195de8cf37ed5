package com.jalvotra.financessdk.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A vertical list whose header content scrolls at half the list's speed (parallax) while the
 * header row is on screen.
 */
public class HeaderLayoutManagerFixed extends LinearLayoutManager {
    private android.view.View headerContent;
    private int scrolled;

    public HeaderLayoutManagerFixed(Context context) {
        super(context);
    }

    public void setHeaderView(android.view.View headerContent) {
        this.headerContent = headerContent;
    }

    /**
     * The first row shown whole; 0 means the list is at its top.
     */
    public int getFirstVisiblePosition() {
        return findFirstCompletelyVisibleItemPosition();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = super.scrollVerticallyBy(dy, recycler, state);
        scrolled += consumed;
        if (headerContent != null) {
            headerContent.setTranslationY(scrolled / 2f);
        }
        return consumed;
    }
}
