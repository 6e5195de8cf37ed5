/*
 * Supplies a single footer row to a multipart list adapter and holds the status that footer
 * displays. The parent adapter's createViewHolder and bindViewHolder calls are routed to the
 * footer-specific methods, and setFooterStatus stores a new status and then notifies row 0 so the
 * bound holder is rebound with it.
 */
package com.lanrovan.android.bbs.sdk.jz.hometab.footer;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.lib.profession.widget.BBSFooterHolder;
import com.lanrovan.android.bbs.lib.profession.widget.BBSMultipartAdapter;

public class BBSTipsTabFooterAdapter extends BBSMultipartAdapter.SubAdapter {

	/**
	 * Starts as LOADING, so a footer bound before any setFooterStatus call shows the loading
	 * state.
	 */
	private BBSFooterHolder.FooterStatus footerStatus = BBSFooterHolder.FooterStatus.LOADING;

	public BBSTipsTabFooterAdapter(BBSMultipartAdapter superAdapter) {
		super(superAdapter);
	}

	public BBSFooterHolder createFooterHolder(ViewGroup parent, int viewType) {
		return BBSFooterHolder.create(parent);
	}

	public void bindFooterHolder(BBSFooterHolder holder, int position) {
		holder.setStatus(footerStatus);
	}

	@Override
	public int getItemCount2() {
		// The footer row is reported whatever the status, so row 0 is always the footer.
		return 1;
	}

	@Override
	public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindFooterHolder((BBSFooterHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
		return createFooterHolder(parent, viewType);
	}

	public BBSFooterHolder.FooterStatus getFooterStatus() {
		return footerStatus;
	}

	public void setFooterStatus(BBSFooterHolder.FooterStatus footerStatus) {
		this.footerStatus = footerStatus;
		// Row 0 is the only row this adapter reports, so notifying it is enough for
		// bindFooterHolder to apply the new status.
		notifyItemChanged(0);
	}
}
