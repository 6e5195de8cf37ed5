/*
 * Wraps the RecyclerView.Adapter callbacks in final methods. When a header is attached, they
 * reserve position 0 for it and shift every other position down by one before calling the
 * subclass's three-argument overloads. The header gets its own view type and a bare holder around
 * the header view, so subclasses never see it.
 */
package com.jalvotra.financessdk.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over a list of items with an optional header view as its first row;
 * subclasses create, bind and count the item rows with positions that leave the header out.
 */
public abstract class ParallaxRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Integer.MIN_VALUE keeps the header's type apart from the subclass's types, so
     * getItemViewTypeImpl must never return this value.
     */
    private static final int VIEW_TYPE_HEADER = Integer.MIN_VALUE;

    /**
     * This class keeps the caller's list itself, so outside changes to it show after the next
     * notify call.
     */
    private final List<T> data;
    private View header;
    private boolean loadMoreEnabled = true;

    public ParallaxRecyclerAdapter(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, ParallaxRecyclerAdapter adapter, int viewType);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, ParallaxRecyclerAdapter<T> adapter, int position);

    public abstract int getItemCount(ParallaxRecyclerAdapter<T> adapter);

    public int getItemViewTypeImpl(int position) {
        return 0;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /**
     * Called after the items were replaced; this adapter pins no rows while scrolling, so there is
     * nothing to recompute.
     */
    protected void adjustStickyPositions(List<T> items) {
    }

    /**
     * The header becomes the first row of recyclerView.
     */
    public void attachHeaderView(View header, RecyclerView recyclerView) {
        this.header = header;
        // A full refresh is needed because adding the header shifts every row by one position.
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return onCreateViewHolder(parent, this, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (header != null) {
            // The header row needs no binding. With a header attached, adapter position 3 binds
            // item 2.
            if (position == 0) {
                return;
            }
            position--;
        }
        onBindViewHolder(holder, this, position);
    }

    @Override
    public final int getItemViewType(int position) {
        if (header != null) {
            if (position == 0) {
                return VIEW_TYPE_HEADER;
            }
            position--;
        }
        return getItemViewTypeImpl(position);
    }

    @Override
    public final int getItemCount() {
        // With 5 items and a header, the list shows 6 rows.
        return getItemCount(this) + (header != null ? 1 : 0);
    }
}
