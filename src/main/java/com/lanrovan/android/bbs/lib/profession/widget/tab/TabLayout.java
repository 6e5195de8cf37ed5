/*
 * Subclasses the design library TabLayout with no changes, so layouts refer to it under this
 * package while all behaviour stays the library's.
 */
package com.lanrovan.android.bbs.lib.profession.widget.tab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tabs of the forum's paged screens (one tab per page of a ViewPager).
 */
public class TabLayout extends android.support.design.widget.TabLayout {

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
