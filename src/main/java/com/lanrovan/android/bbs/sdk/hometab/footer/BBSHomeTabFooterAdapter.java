/*
 * Adapts a single list-footer row as a sub-adapter, showing a load status that starts as LOADING.
 * setStatus stores the new status and refreshes just that row.
 */
package com.lanrovan.android.bbs.sdk.hometab.footer;

import android.view.ViewGroup;

import com.lanrovan.android.bbs.lib.profession.widget.BBSFooterHolder;
import com.lanrovan.android.bbs.lib.profession.widget.BBSMultipartAdapter;

public class BBSHomeTabFooterAdapter extends BBSMultipartAdapter.SubAdapter<BBSFooterHolder> {

    private BBSFooterHolder.FooterStatus status = BBSFooterHolder.FooterStatus.LOADING;

    public BBSHomeTabFooterAdapter(BBSMultipartAdapter superAdapter) {
        super(superAdapter);
    }

    @Override
    public BBSFooterHolder createViewHolder(ViewGroup parent, int viewType) {
        return BBSFooterHolder.create(parent);
    }

    @Override
    public void bindViewHolder(BBSFooterHolder holder, int position) {
        holder.setStatus(this.status);
    }

    @Override
    public int getItemCount2() {
        // There is always exactly one footer row, whatever the status.
        return 1;
    }

    public BBSFooterHolder.FooterStatus getStatus() {
        return status;
    }

    public void setStatus(BBSFooterHolder.FooterStatus status) {
        this.status = status;
        // Refreshes only position 0, the footer's single row, instead of calling
        // notifyParentChanged.
        notifyItemChanged(0);
    }
}
