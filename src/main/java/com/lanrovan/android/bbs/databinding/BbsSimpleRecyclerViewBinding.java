/*
 * Wraps a recycler layout that has no bound variables. It only exposes the state view, refresh
 * layout and recycler view as fields, so callers drive those views directly. The dirty-flag
 * methods follow the ViewDataBinding contract, but executeBindings writes nothing to any view.
 * inflate resolves the layout, and bind checks the root tag before wrapping an existing view.
 */
package com.lanrovan.android.bbs.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.lib.profession.widget.BBSRecyclerView;
import com.lanrovan.android.bbs.lib.profession.widget.multistate.BBSMultiStateView;
import com.lanrovan.android.bbs.lib.profession.widget.recyclerview.refreshlayout.RecyclerRefreshLayout;
import com.lanrovan.community.R;

public class BbsSimpleRecyclerViewBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.refresh_layout, 1);
        // The two ids come from different R classes; slots 1 and 2 are filled by id lookup, while
        // slot 0 is the tagged root.
        sViewsWithIds.put(com.lanrovan.android.bbs.R.id.bbs_recycler_view, 2);
    }

    private long mDirtyFlags = -1L;
    public final BBSRecyclerView recyclerView;
    public final RecyclerRefreshLayout refreshLayout;
    public final BBSMultiStateView stateView;

    public BbsSimpleRecyclerViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root state view at 0 and the two id-matched children; only the root's
        // tag is cleared.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.stateView = (BBSMultiStateView) bindings[0];
        this.stateView.setTag(null);
        this.recyclerView = (BBSRecyclerView) bindings[2];
        this.refreshLayout = (RecyclerRefreshLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough because nothing is bound; it only keeps hasPendingBindings true
            // until the next pass.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        boolean z = true;
        synchronized (this) {
            // Only a zero mask means no pass is pending.
            if (this.mDirtyFlags == 0) {
                z = false;
            }
        }
        return z;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No bound variables; only the dirty flags are cleared.
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is refused.
        return false;
    }

    public static BbsSimpleRecyclerViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent set on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static BbsSimpleRecyclerViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The layout comes from the bbs R class, while one of the ids above comes from the
        // community R class.
        return (BbsSimpleRecyclerViewBinding) DataBindingUtil.inflate(inflater, com.lanrovan.android.bbs.R.layout.bbs_simple_recycler_view, root, attachToRoot, bindingComponent);
    }

    public static BbsSimpleRecyclerViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null tag or a tag from another layout does not match and ends in the RuntimeException
        // below.
        if ("layout/bbs_simple_recycler_view_0".equals(view.getTag())) {
            return new BbsSimpleRecyclerViewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
