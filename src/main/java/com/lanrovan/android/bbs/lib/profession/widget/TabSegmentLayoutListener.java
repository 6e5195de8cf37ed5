/*
 * Acts once, after the tab row has been laid out: it unregisters itself, widens the indicator
 * strip to the row's measured width, then positions the bar. The tabSegment field must be set
 * before registration.
 */
package com.lanrovan.android.bbs.lib.profession.widget;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class TabSegmentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    BBSTabSegment tabSegment;

    @Override
    public void onGlobalLayout() {
        // Removed first so later layout passes do not repeat the work.
        tabSegment.tabContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ViewGroup.LayoutParams lp = tabSegment.indicatorContainer.getLayoutParams();
        lp.width = tabSegment.tabContainer.getWidth();
        tabSegment.indicatorContainer.setLayoutParams(lp);
        tabSegment.updateIndicator();
    }
}
