/*
 * Builds, in code, a ViewPager that fills the frame and an indicator row over its bottom edge.
 * setPages supplies the holder creator and the items, and the pager adapter asks the creator for a
 * new Holder for each page, which makes and fills that page's view. Page changes recolour the dots
 * from the two resource ids given to setPageIndicator, and a posted Runnable advances the pager
 * while the turning flag is set. No page shows until a holder creator is set, because the adapter
 * counts 0 pages without one.
 */
package com.jalvotra.financessdk.widget.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvotra.financessdk.widget.convenientbanner.holder.CBViewHolderCreator;
import com.jalvotra.financessdk.widget.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged banner: each page is a view made by a Holder from one item of the list; a row of
 * indicator dots shows the current page, and startTurning moves to the next page at a fixed
 * interval until stopTurning.
 */
public class ConvenientBanner<T> extends FrameLayout {
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * Created with the field, so it already exists when the constructor hands it to the ViewPager.
     */
    private final BannerAdapter adapter = new BannerAdapter();
    private CBViewHolderCreator holderCreator;
    private List<T> datas = new ArrayList<>();
    /**
     * Null until setPageIndicator is called; while it is null, no dots are coloured.
     */
    private int[] indicatorIds;
    private long turningTime;
    private boolean turning;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            int count = adapter.getCount();
            // The flag is checked before reposting, so stopTurning also ends a run that is already
            // in progress.
            if (turning) {
                if (count > 1) {
                    // With 3 pages and page 2 showing, this moves to (2+1)%3 = 0, wrapping back to
                    // the first page.
                    viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
                }
                // The task is reposted even with 0 or 1 pages, so turning carries on by itself
                // once more items are set.
                postDelayed(this, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(indicatorLayout, indicatorParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        setItems(datas);
        return this;
    }

    /**
     * Shows these items, in order, from the first page on.
     */
    public void setItems(List<T> datas) {
        // A null list becomes an empty one, so getCount and the dot loop never meet null; the list
        // passed in is kept as it is.
        this.datas = datas == null ? new ArrayList<T>() : datas;
        adapter.notifyDataSetChanged();
        // Passing false skips the slide animation.
        viewPager.setCurrentItem(0, false);
        // The dots are rebuilt, because their number follows the item count.
        if (indicatorIds != null) {
            setPageIndicator(indicatorIds);
        }
    }

    /**
     * ids[0] is the dot of the other pages, ids[1] the current page's.
     */
    public ConvenientBanner setPageIndicator(int[] ids) {
        indicatorIds = ids;
        indicatorLayout.removeAllViews();
        // The size test is part of the loop condition, so one item or none gets no dots: 1 item
        // gives 0 dots, 4 items give 4 dots.
        for (int i = 0; datas.size() > 1 && i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            // Padding is in pixels: 5 on each side and 10 below.
            dot.setPadding(5, 0, 5, 10);
            indicatorLayout.addView(dot);
        }
        // Colours the new dots for the page showing now, since no page-change event arrives for
        // it.
        updateIndicator(viewPager.getCurrentItem());
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        // The cast holds because the row was added to this FrameLayout with
        // FrameLayout.LayoutParams.
        LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();
        // Gravity.BOTTOM stays in every case; only the horizontal part changes.
        params.gravity = Gravity.BOTTOM | (align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? Gravity.LEFT
                : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
        indicatorLayout.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner startTurning(long turningTime) {
        // Any pending task is cleared first, so repeated calls never leave two timers running.
        stopTurning();
        this.turningTime = turningTime;
        turning = true;
        postDelayed(turnTask, turningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    public boolean isTurning() {
        return turning;
    }

    private void updateIndicator(int position) {
        if (indicatorIds == null) {
            return;
        }
        // Dot i gets ids[1] when it is the current page and ids[0] otherwise; with 3 dots on page
        // 1, the dots show ids[0], ids[1], ids[0].
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(indicatorIds[i == position ? 1 : 0]);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Without a holder creator the count is 0, so instantiateItem never calls a null
            // creator.
            return holderCreator == null ? 0 : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's view is its own key object, as returned by instantiateItem.
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh holder is made for each page and not kept, so only the view identifies the
            // page afterwards.
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View view = holder.createView(container.getContext());
            // createView is always called before updateView for each holder, and the item is taken
            // from the list by the same position.
            holder.updateView(container.getContext(), position, datas.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so setItems always shows the new items.
            return POSITION_NONE;
        }
    }
}
