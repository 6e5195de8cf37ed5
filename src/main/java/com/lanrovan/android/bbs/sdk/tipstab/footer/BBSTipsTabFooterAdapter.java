/*
 * Supplies a single footer row to a multipart list adapter and shows a loading status in it. The
 * status starts as LOADING, and setFooterStatus stores a new one and rebinds the row so
 * bindViewHolder passes it to the holder.
 */
package com.lanrovan.android.bbs.sdk.tipstab.footer;

import android.view.ViewGroup;

import com.lanrovan.android.bbs.lib.profession.widget.BBSFooterHolder;
import com.lanrovan.android.bbs.lib.profession.widget.BBSMultipartAdapter;

public class BBSTipsTabFooterAdapter extends BBSMultipartAdapter.SubAdapter<BBSFooterHolder> {

    private BBSFooterHolder.FooterStatus footerStatus = BBSFooterHolder.FooterStatus.LOADING;

    public BBSTipsTabFooterAdapter(BBSMultipartAdapter superAdapter) {
        super(superAdapter);
    }

    @Override
    public BBSFooterHolder createViewHolder(ViewGroup parent, int viewType) {
        return BBSFooterHolder.create(parent);
    }

    @Override
    public void bindViewHolder(BBSFooterHolder holder, int position) {
        holder.setStatus(footerStatus);
    }

    @Override
    public int getItemCount2() {
        return 1;
    }

    public BBSFooterHolder.FooterStatus getFooterStatus() {
        return footerStatus;
    }

    public void setFooterStatus(BBSFooterHolder.FooterStatus footerStatus) {
        this.footerStatus = footerStatus;
        // Position 0 is the only item, since getItemCount2 always returns 1.
        notifyItemChanged(0);
    }
}
