/*
 * A plain AppCompatEditText with the two standard constructors. It adds no behaviour, so its look
 * and input rules come from the layout that places it.
 */
package com.lanrovan.android.bbs.lib.profession.widget.clearabletext;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The text field of the tip amount.
 */
public class ClearableEditText extends AppCompatEditText {

    public ClearableEditText(Context context) {
        super(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
