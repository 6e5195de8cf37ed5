/*
 * A LinearLayout fixed to vertical orientation that stacks the editor's blocks from top to bottom.
 */
package com.lanrovan.android.gatlin.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The column of text and image blocks of the editor.
 */
public class GatlinLinearLayout extends LinearLayout {

    public GatlinLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
