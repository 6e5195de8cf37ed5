/*
 * Keeps the headline/member view in a ListView's header list in step with what that view has
 * loaded. The constructor subscribes to the view's refresh callback. If either part has content,
 * the header is added. If neither has content, it is removed. headerAdded stops either step from
 * running twice.
 */
package com.jalvotra.financessdk.widget.headlinemember;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvotra.financessdk.widget.functionbar.FunctionBar;

public class HeadlineMemberManager {

	/**
	 * 热点view容器
	 */
	private ViewGroup container;
	private HeadlineMemberView headlineView;
	private boolean headerAdded;
	private boolean locked;

	/**
	 * The headline view is added to the container as a header while it has something to show.
	 */
	public HeadlineMemberManager(ViewGroup container, HeadlineMemberView headlineView) {
		this.container = container;
		this.headlineView = headlineView;
		final HeadlineMemberManager manager = this;
		headlineView.setOnRefreshListener(new HeadlineMemberView.OnRefreshListener() {
			@Override
			public void onRefresh(boolean headlineLoaded, boolean memberLoaded) {
				manager.onLoadStateChanged(headlineLoaded, memberLoaded);
			}
		});
	}

	final void onLoadStateChanged(boolean showHeadline, boolean showMember) {
		if (!showMember && !showHeadline) {
			removeHeader();
		} else {
			addHeader();
		}
	}

	public void addHeader() {
		// Nothing is added while locked is true, and a repeat call before removeHeader does
		// nothing.
		if (!headerAdded && !locked) {
			if (container instanceof ListView) {
				int headerCount = ((ListView) container).getHeaderViewsCount();
				boolean added = false;
				// If a FunctionBar is found among the first getHeaderViewsCount() children, it is
				// removed and re-added just before the headline, so the headline lands directly
				// after it.
				for (int i = 0; i < headerCount; i++) {
					View child = container.getChildAt(i);
					if (child instanceof FunctionBar) {
						((ListView) container).removeHeaderView(child);
						((ListView) container).addHeaderView(child);
						((ListView) container).addHeaderView(headlineView);
						added = true;
						break;
					}
				}
				if (!added) {
					((ListView) container).addHeaderView(headlineView);
				}
			}
			// Set even when the container is not a ListView, so the flags stay consistent for
			// removeHeader.
			headerAdded = true;
		}
	}

	public void removeHeader() {
		if (headerAdded) {
			if (container instanceof ListView) {
				((ListView) container).removeHeaderView(headlineView);
			}
			headerAdded = false;
		}
	}

}
