/*
 * Manages four mutually exclusive load-more panels inside one inflated layout. inflateInto must
 * run first: it attaches the layout to the given root, finds the panels and hides them all. Each
 * show method then makes exactly one panel visible through showOnly.
 */
package com.lanrovan.android.bbs.lib.profession.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanrovan.android.bbs.R;

public class BBSLoadMoreHelper {

    private RelativeLayout container;
    private RelativeLayout loadMoreLayout;
    private RelativeLayout loadDoneLayout;
    private RelativeLayout atEndLayout;
    private RelativeLayout loadingLayout;

    public RelativeLayout inflateInto(ViewGroup rootView) {
        // Inflating with a root attaches the layout and returns the root, so the container is
        // found by id inside it.
        View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.bbs_widget_load_more, rootView);
        container = (RelativeLayout) view.findViewById(R.id.bbs_load_more);
        findViews();
        return container;
    }

    private void findViews() {
        loadMoreLayout = (RelativeLayout) container.findViewById(R.id.load_more);
        loadDoneLayout = (RelativeLayout) container.findViewById(R.id.load_done);
        atEndLayout = (RelativeLayout) container.findViewById(R.id.at_end);
        loadingLayout = (RelativeLayout) container.findViewById(R.id.loading);
        // The starting state shows no panel at all.
        showOnly(null);
    }

    public void showLoading() {
        showOnly(loadingLayout);
    }

    public void showAtEnd() {
        showOnly(atEndLayout);
    }

    public void showLoadDone() {
        showOnly(loadDoneLayout);
    }

    public void showLoadMore() {
        showOnly(loadMoreLayout);
    }

    /**
     * The panel fields are set only by findViews, so every show method requires inflateInto to
     * have run. All four are hidden before the chosen one is shown, and null leaves them all
     * hidden.
     */
    private void showOnly(View show) {
        loadMoreLayout.setVisibility(View.GONE);
        loadDoneLayout.setVisibility(View.GONE);
        atEndLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        if (show != null) {
            show.setVisibility(View.VISIBLE);
        }
    }
}
