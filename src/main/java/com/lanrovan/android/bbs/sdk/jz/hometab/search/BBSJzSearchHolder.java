/*
 * View holder for the search row. create inflates the search layout and wraps it, and the
 * constructor looks up the SearchView onto which the adapter sets its click listener.
 */
package com.lanrovan.android.bbs.sdk.jz.hometab.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.sdk.widget.SearchView;

public class BBSJzSearchHolder extends RecyclerView.ViewHolder {

	public View rootView;
	public SearchView searchView;

	public BBSJzSearchHolder(View itemView) {
		super(itemView);
		this.rootView = itemView;

		searchView = (SearchView) itemView.findViewById(R.id.signansearchview);
	}

	private static int getLayoutId() {
		return R.layout.bbs_jz_search;
	}

	public static BBSJzSearchHolder create(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// The parent is passed so the layout's XML params are resolved, with attachToRoot false
		// because RecyclerView adds the item view itself.
		View item = inflater.inflate(getLayoutId(), parent, false);
		return new BBSJzSearchHolder(item);
	}
}
