/*
 * Joins several SubAdapters end to end into one RecyclerView list. Each sub-adapter owns a
 * contiguous range of global positions. updateRanges recomputes those ranges on every change
 * reported through the observer registered in the constructor. View types, binding and the
 * position helpers find the owning sub-adapter by range and convert to local positions.
 * Sub-adapters report their own changes through the parent with their range start added, which in
 * turn refreshes the ranges.
 */
package com.lanrovan.android.bbs.lib.profession.widget;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BBSMultipartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public BBSMultipartAdapter() {
        // Every notify on this adapter, including those forwarded by sub-adapters, recomputes the
        // ranges so later position lookups match the new item counts.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateRanges();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                updateRanges();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                updateRanges();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateRanges();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateRanges();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                updateRanges();
            }
        });
    }

    /**
     * Adds the counts of every sub-adapter listed before the given one; with counts 3 and 5 ahead
     * of it, local 2 becomes 10. If the sub-adapter is not in the list, the result is the local
     * position plus the total count.
     */
    public int toGlobalPosition(SubAdapter subAdapter, int localPosition) {
        int position = localPosition;
        for (SubAdapter adapter : getSubAdapters()) {
            if (adapter == subAdapter) {
                break;
            } else {
                position += adapter.getItemCount2();
            }
        }
        return position;
    }

    public void addSubAdapters(List<SubAdapter> subAdapters) {
        synchronized (this.subAdapters) {
            this.subAdapters.addAll(subAdapters);
            // notifyDataSetChanged reaches the observer, which assigns ranges to the new
            // sub-adapters.
            notifyDataSetChanged();
        }
    }

    public List<SubAdapter> getSubAdapters() {
        return subAdapters;
    }

    private final List<SubAdapter> subAdapters = new ArrayList<>();

    /**
     * Ranges are half-open; counts 2, 0, 4 give [0,2), [2,2), [2,6), and an empty sub-adapter's
     * range never matches any position.
     */
    private void updateRanges() {
        int start = 0;
        for (SubAdapter adapter : subAdapters) {
            adapter.setRange(start, start + adapter.getItemCount2());
            start += adapter.getItemCount2();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps a view type back to a sub-adapter. A type equal to a sub-adapter's class hash code
        // means it returned 0, so it is created with type 0. Otherwise that sub-adapter's current
        // items are scanned for the type. The first match wins, and an unmatched type yields null.
        for (SubAdapter subAdapter : subAdapters) {
            if (viewType == subAdapter.getClass().hashCode()) {
                //noinspection unchecked
                return subAdapter.createViewHolder(parent, 0);
            } else {
                for (int i = 0; i < subAdapter.getItemCount2(); i++) {
                    if (viewType == subAdapter.getItemViewType2(i)) {
                        //noinspection unchecked
                        return subAdapter.createViewHolder(parent, viewType);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        SubAdapter subAdapter = getSubAdapterAt(position);
        if (subAdapter != null) {
            int localPos = toLocalPosition(position);
            // A type of 0 is replaced by the sub-adapter's class hash code so items from different
            // sub-adapters get distinct types; non-zero types pass through unchanged.
            return subAdapter.getItemViewType2(localPos) != 0 ?
                    subAdapter.getItemViewType2(localPos) : subAdapter.getClass().hashCode();
        } else {
            // Reached only for a position outside every range.
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubAdapter subAdapter = getSubAdapterAt(position);
        if (subAdapter != null) {
            int localPosition = toLocalPosition(position);
            //noinspection unchecked
            subAdapter.bindViewHolder(holder, localPosition);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (SubAdapter subAdapter : subAdapters) {
            count += subAdapter.getItemCount2();
        }
        return count;
    }

    private SubAdapter getSubAdapterAt(int position) {
        for (SubAdapter subAdapter : subAdapters) {
            int[] range = subAdapter.getRange();
            // The end is exclusive, so a range [3,8) holds positions 3 to 7.
            if (position >= range[0] && position < range[1]) {
                return subAdapter;
            }
        }
        return null;
    }

    private int toLocalPosition(int position) {
        SubAdapter subAdapter = getSubAdapterAt(position);
        if (subAdapter != null) {
            // For the range [3,8), global position 5 becomes local 2.
            return position - subAdapter.getRange()[0];
        } else {
            return 0;
        }
    }

    /**
     * One section of the combined list; range holds {start, exclusive end} in global positions,
     * written by the parent's updateRanges.
     */
    public static abstract class SubAdapter<VH extends RecyclerView.ViewHolder> {
        private BBSMultipartAdapter parent;
        private int[] range = {0, 0};

        public SubAdapter(BBSMultipartAdapter superAdapter) {
            parent = superAdapter;
        }

        public void notifyParentChanged() {
            parent.notifyDataSetChanged();
        }

        public void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public void notifyItemRangeChanged(int positionStart, int itemCount) {
            // The range start turns local into global; with a range starting at 4, local 1 is
            // reported as global 1 plus 4, which is 5.
            parent.notifyItemRangeChanged(getRange()[0] + positionStart, itemCount);
        }

        public abstract int getItemCount2();

        /**
         * 0 is the default and makes the parent use this class's hash code as the view type.
         */
        public int getItemViewType2(int position) {
            return 0;
        }

        public int[] getRange() {
            // Returns the live array that setRange writes into, so callers see later updates.
            return range;
        }

        public void setRange(int start, int end) {
            range[0] = start;
            range[1] = end;
        }

        public abstract VH createViewHolder(ViewGroup parent, int viewType);

        public abstract void bindViewHolder(VH holder, int position);
    }
}
