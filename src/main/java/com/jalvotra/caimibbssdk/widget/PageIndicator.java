/*
 * A page indicator type that adds nothing to the ViewPager page-change callbacks.
 */
package com.jalvotra.caimibbssdk.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

}
