/*
 * Provides an optional search-bar row in a multipart list. It reports zero rows until enableSearch
 * sets the count to one and notifies the parent. Creating the holder records the parent's context
 * as an Activity, and a click on the bound search view later uses that Activity to open the global
 * search page, so createHolder has to run before any click can be handled.
 */
package com.lanrovan.android.bbs.sdk.jz.hometab.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.lib.profession.widget.BBSMultipartAdapter;
import com.lanrovan.android.bbs.sdk.BBSNeutronLaunchUtils;

public class BBSJzSearchAdapter extends BBSMultipartAdapter.SubAdapter {

	private BBSJzSearchHolder holder;
	private Activity activity;
	/**
	 * Zero keeps the row hidden; only enableSearch changes it, and nothing sets it back to zero.
	 */
	private int itemCount = 0;

	public BBSJzSearchAdapter(BBSMultipartAdapter superAdapter) {
		super(superAdapter);
	}

	public BBSJzSearchHolder createHolder(ViewGroup parent, int viewType) {
		// The cast throws ClassCastException if the parent's context is not an Activity.
		activity = (Activity) parent.getContext();
		holder = BBSJzSearchHolder.create(parent);
		return holder;
	}

	public void bindHolder(BBSJzSearchHolder holder, int position) {
		holder.searchView.setSearchListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchSearchPage(v);
			}
		});
	}

	private void launchSearchPage(View v) {
		BBSNeutronLaunchUtils.launchGlobalSearch(activity);
	}

	@Override
	public int getItemCount2() {
		return itemCount;
	}

	@Override
	public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((BBSJzSearchHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public void enableSearch() {
		itemCount = 1;
		// The count changes from 0 to 1 here, so the parent is notified to pick up the extra row.
		notifyParentChanged();
	}
}
