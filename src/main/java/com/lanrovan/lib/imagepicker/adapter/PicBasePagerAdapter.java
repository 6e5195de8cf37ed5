/*
 * Turns each pager page into a view from createView and uses that view itself as the page's key
 * object.
 */
package com.lanrovan.lib.imagepicker.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter whose pages are plain views: subclasses make each page's view in createView.
 */
public abstract class PicBasePagerAdapter extends PagerAdapter {

    public abstract View createView(int position, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView(position, container);
        // The adapter must add the view to the container itself; ViewPager only keeps the returned
        // key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returned the view as its key.
        return view == object;
    }
}
