/*
 * Adds nothing to RoundedImageView except its two constructors, so it draws the same
 * circle-clipped network image under its own type name.
 */
package com.jalvotra.caimibbssdk.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round avatar of a feed row.
 */
public class NetWorkRoundedImageView extends RoundedImageView {

    public NetWorkRoundedImageView(Context context) {
        super(context);
    }

    public NetWorkRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
