/*
 * Adapts PagerSlidingTabStrip's same-tab click callback to an OnTabReselectedListener, so callers
 * receive a reselect event carrying the tab's position.
 */
package com.jalvotra.caimibbssdk.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab row of a pager; a tap on the tab already shown goes to the reselect listener.
 */
public class BBSTabPageIndicator extends PagerSlidingTabStrip {

    public BBSTabPageIndicator(Context context) {
        super(context);
    }

    public BBSTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        // The method reference is bound to this listener right here, so passing null throws
        // NullPointerException at once.
        setOnSameTabClickListener(listener::onTabReselected);
    }

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }
}
