/*
 * Inherits all refresh behaviour from SwipeRefreshLayout unchanged. The two constructors cover
 * creation in code and inflation from XML.
 */
package com.lanrovan.android.bbs.lib.profession.widget.recyclerview.refreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around the list of bbs_simple_recycler_view.
 */
public class RecyclerRefreshLayout extends SwipeRefreshLayout {

    public RecyclerRefreshLayout(Context context) {
        super(context);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
