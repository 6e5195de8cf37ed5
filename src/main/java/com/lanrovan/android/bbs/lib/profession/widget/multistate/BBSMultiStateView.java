/*
 * A FrameLayout with only the two standard constructors, so layouts can name it. It adds no
 * behaviour of its own.
 */
package com.lanrovan.android.bbs.lib.profession.widget.multistate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The root of a list screen (bbs_simple_recycler_view) that holds the list.
 */
public class BBSMultiStateView extends FrameLayout {

    public BBSMultiStateView(Context context) {
        super(context);
    }

    public BBSMultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
