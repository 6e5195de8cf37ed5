/*
 * Shows banners in a looping ViewPager with page dots, a loading shimmer and an empty placeholder.
 * setData feeds refresh, which shows either the empty layout or hands the data to BannerAdapter,
 * and BannerAdapter puts a copy of the last banner before the real pages and a copy of the first
 * after them. adjustPosition swaps those copies for the real pages when a drag starts and before
 * each automatic step, and the page listener slides one solid dot over the faded dots to track the
 * page. While the row is attached, Scroller moves to the next page every five seconds unless the
 * touching flag is set.
 */
package com.lanrovan.android.bbs.sdk.jz.hometab.banner;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSDensityUtil;
import com.lanrovan.android.bbs.lib.profession.BBSLibLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSBannerData;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSShimmerUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.android.bbs.lib.profession.widget.CustomShimmerFrameLayout;

/**
 * Holder for the auto-scrolling banner pager of the tips tab.
 */

public class BBSTipsTabBannerHolder extends RecyclerView.ViewHolder {
    private RelativeLayout tipsLayout;
    ViewPager viewPager;

    private LinearLayout indicatorLayout;
    /**
     * An opaque dot laid over the faded dots in indicatorLayout and moved by page index times
     * pageMargin.
     */
    private View indicatorView;
    BannerAdapter bannerAdapter;

    private View emptyView;
    private CustomShimmerFrameLayout shimmerLayout;

    private View.OnTouchListener touchListener;
    private BBSBannerData bannerData;

    public BBSTipsTabBannerHolder(View itemView) {
        super(itemView);
        initViews();
        initShimmer();
        // refresh runs last because it uses views found by both init methods.
        refresh();
    }

    private void initViews() {
        tipsLayout = (RelativeLayout) itemView.findViewById(R.id.tips_tab_normal_layout);
        viewPager = (ViewPager) itemView.findViewById(R.id.banner_view_pager);
        indicatorLayout = (LinearLayout) itemView.findViewById(R.id.indicator_layout);
        indicatorView = createDefaultIndicator();
        // The view is added before its params are read, because addView converts the plain
        // ViewGroup params into RelativeLayout params, and the cast below needs that.
        tipsLayout.addView(indicatorView);

        RelativeLayout.LayoutParams indicatorViewLp = ((RelativeLayout.LayoutParams) indicatorView.getLayoutParams());
        // Pins the moving dot onto the first static dot, so translationX is measured from there.
        indicatorViewLp.addRule(RelativeLayout.ALIGN_TOP, indicatorLayout.getId());
        indicatorViewLp.addRule(RelativeLayout.ALIGN_LEFT, indicatorLayout.getId());

        indicatorView.setVisibility(View.GONE);
        indicatorLayout.setVisibility(View.GONE);

        bannerAdapter = new BannerAdapter();
        viewPager.setAdapter(bannerAdapter);
        // The same listener instance is later handed to BannerAdapter, so touches on page views
        // also update the touching flag.
        touchListener = this::handleTouch;
        viewPager.setOnTouchListener(touchListener);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The distance between the starts of two dots: an 8dp dot plus the 12dp gap set in
            // showBanners.
            private int pageMargin = BBSDensityUtil.dip2px(itemView.getContext(), 20);

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Leaving the last real page toward the copy of the first, the dot slides back
                // from the last slot to slot 0. With 3 banners (count 5), position 3 at offset 0.5
                // gives 2 × 0.5 × 20dp = 20dp.
                if (position == bannerAdapter.getCount() - 2) {
                    indicatorView.setTranslationX(getPageIndex(position) * (1 - positionOffset) * pageMargin);
                } else if (position == 0) {
                    // Leaving the copy of the last banner toward page 1, the dot moves from the
                    // last slot, (pageCount - 1) × 20dp, down to 0.
                    indicatorView.setTranslationX((1 - positionOffset) * (bannerAdapter.getPageCount() - 1) * pageMargin);
                } else {
                    // Between real pages the dot moves in a straight line: position 2 at offset
                    // 0.25 gives (1 + 0.25) × 20dp = 25dp.
                    indicatorView.setTranslationX((getPageIndex(position) + positionOffset) * pageMargin);
                }

            }

            @Override
            public void onPageSelected(int position) {
                // Snaps the dot onto the exact slot, and copy pages map to the slot of the banner
                // they mirror.
                indicatorView.setTranslationX(getPageIndex(position) * pageMargin);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Swapping off an edge copy as a drag begins means the user can keep scrolling
                    // in either direction.
                    adjustPosition();
                }
            }
        });


        tipsLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The Handler is bound to the thread that runs the attach callback.
                if (scroller == null) {
                    scroller = new Scroller(new Handler(), this::scrollNext);
                }
                scroller.running = true;
                // After a recent detach a chain may still be pending; start then posts nothing,
                // and setting running again keeps that chain going, so reattaching does not speed
                // up the scrolling.
                scroller.start();
            }

            void scrollNext(){
                // A tick is skipped while a finger is down, and the next try comes one delay
                // later.
                if (bannerAdapter.getCount() > 0 && !touching) {
                    adjustPosition();
                    int currentItem = viewPager.getCurrentItem();
                    // A single banner stays on its page; with more, the last real page moves on
                    // to the copy of the first, which adjustPosition swaps for page 1.
                    if (bannerAdapter.getPageCount() == 1) {
                        currentItem = 0;
                    }
                    viewPager.setCurrentItem(currentItem + 1, true);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // scroller was set by the attach that came before. Clearing running makes the
                // pending tick end the chain instead of posting again.
                scroller.running = false;
            }
        });
    }

    boolean touching;

    final boolean handleTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Any action other than up or cancel, including move, counts as touching. Returning false
        // leaves the event to the pager and to the page click listeners.
        touching = !(action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_UP);
        return false;
    }

    // Jumps from the duplicated edge pages to the real pages they mirror.
    final void adjustPosition() {
        // No adapter or no pages yet, so there is nothing to map.
        if (bannerAdapter == null || bannerAdapter.getCount() == 0) {
            return;
        }
        // On the copy of the last banner, jump without animation to the real last page at count -
        // 2.
        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(bannerAdapter.getCount() - 2, false);
        }
        // On the copy of the first banner, jump to page 1. With one banner (count 3), both checks
        // land on page 1.
        if (viewPager.getCurrentItem() == bannerAdapter.getCount() - 1) {
            viewPager.setCurrentItem(1, false);
        }
    }

    /**
     * Maps a pager position to a dot index from 0 to pageCount - 1, treating copies as the pages
     * they mirror. With count 5, position 4 maps to 0, position 0 to 2 and position 2 to 1.
     */
    private int getPageIndex(int position) {
        if (position == bannerAdapter.getCount() - 1) {
            position = 1;
        }
        if (position == 0) {
            position = bannerAdapter.getCount() - 2;
        }
        return position - 1;
    }

    private void initShimmer() {
        emptyView = itemView.findViewById(R.id.empty_layout);
        shimmerLayout = (CustomShimmerFrameLayout) itemView.findViewById(R.id.shimmer_layout);
        itemView.findViewById(R.id.empty_view).setBackground(BBSShimmerUtils
                .createRoundedPlaceholderDrawable(itemView.getContext(), 2));
        // The shimmer starts hidden, and setLoading(true) shows it.
        BBSShimmerUtils.hideShimmer(shimmerLayout);
    }

    private void showBanners() {
        tipsLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        // update rebuilds every page because getItemPosition returns POSITION_NONE. The pager then
        // resets to page 1, the first real banner.
        bannerAdapter.update(bannerData, touchListener);
        viewPager.setCurrentItem(1, false);

        // Dots appear only when there are two or more pages.
        if (bannerAdapter.getPageCount() > 1) {
            indicatorView.setVisibility(View.VISIBLE);
            indicatorLayout.setVisibility(View.VISIBLE);
            // The dots are rebuilt from scratch, so a shorter list leaves no stale ones behind.
            indicatorLayout.removeAllViews();
            for (int i = 0; i < bannerAdapter.getPageCount(); i++) {
                View view = createIndicatorDot();
                indicatorLayout.addView(view);
                // The 12dp gap plus the 8dp dot gives the 20dp pitch used by pageMargin. With 3
                // banners the dots start at 0, 20 and 40dp.
                if (i != bannerAdapter.getPageCount() - 1) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                    lp.rightMargin = BBSDensityUtil.dip2px(itemView.getContext(), 12);
                    view.setLayoutParams(lp);
                }
            }
        } else {
            indicatorView.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);
        }
    }

    private void showEmpty() {
        tipsLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void refresh() {
        if (BBSBannerData.isEmpty(bannerData)) {
            showEmpty();
        } else {
            showBanners();
        }
    }


    public void setData(BBSBannerData data) {
        // This is an identity check: passing the same object again, even after it was changed in
        // place, does not refresh.
        if (this.bannerData != data) {
            this.bannerData = data;
            refresh();
        }
    }

    public void setLoading(boolean isLoading) {
        // The shimmer is toggled apart from the data, so a loading state can overlay existing
        // banners.
        if (isLoading)
            BBSShimmerUtils.showShimmer(shimmerLayout);
        else
            BBSShimmerUtils.hideShimmer(shimmerLayout);
    }

    /**
     * Looping pager adapter: the first and last pages duplicate the last and first banners.
     */
    static class BannerAdapter extends PagerAdapter {
        private BBSBannerData bannerData;
        /**
         * This is the holder's listener, stored by update and called from each page's own touch
         * listener.
         */
        private View.OnTouchListener touchListener;

        private BannerAdapter() {}

        private void update(BBSBannerData data, View.OnTouchListener updateTouchStatus) {
            this.bannerData = data;
            this.touchListener = updateTouchStatus;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Two extra positions hold the edge copies: 3 banners give 5 positions, and empty data
            // gives 0.
            return BBSBannerData.isEmpty(bannerData) ? 0 : getPageCount() + 2;
        }

        private int getPageCount() {
            // At most five banners are shown, and later entries are ignored.
            return BBSBannerData.isEmpty(bannerData) ? 0 : Math.min(5, bannerData.banners.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object returned by instantiateItem is the page view itself.
            return object == view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every existing page as stale, so notifyDataSetChanged rebuilds all of them.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(container.getContext());
            simpleDraweeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(simpleDraweeView);
            BBSBannerData.BannersBean bannersBean;
            // With 7 banners, pageCount is 5 and count is 7: position 0 shows banners[4], position
            // 6 shows banners[0] and position 3 shows banners[2].
            if (position == 0) {
                bannersBean = bannerData.banners.get(getPageCount() - 1);
            } else if (position == getPageCount() + 1) {
                bannersBean = bannerData.banners.get(0);
            } else {
                bannersBean = bannerData.banners.get(position - 1);
            }

            simpleDraweeView.setHierarchy(GenericDraweeHierarchyBuilder.newInstance(container.getResources())
                    .setPlaceholderImage(R.mipmap.bbs_banner_default_img)
                    .setFailureImage(R.mipmap.bbs_banner_default_img)
                    .build());
            simpleDraweeView.setImageURI(BBSUrlUtils.normalizeUrl(bannersBean.imageUrl));
            // The tracked index is the pager position, so real pages report 1 to pageCount and the
            // copies report 0 or pageCount + 1.
            simpleDraweeView.setOnClickListener(v -> onBannerClick(bannersBean, position, v));
            simpleDraweeView.setOnTouchListener(this::dispatchTouch);
            return simpleDraweeView;
        }

        static void onBannerClick(BBSBannerData.BannersBean bannersBean, final int position, View v){
            // Records the click with the banner's url and position before opening that url.
            BBSPointUtils.trackEvent("jizhangsdk_home_banner_click",
                    new BBSPointUtils.PointParamBuilder().put("bbs_url", bannersBean.url)
                            .put("bbs_index", String.valueOf(position)).build());
            BBSLibLaunchUtils.launchUrl(v.getContext(), bannersBean.url);
        }

        private boolean dispatchTouch(View v, MotionEvent event){
            // touchListener stays null until update runs. Returning false lets the click listener
            // still receive the events.
            if(touchListener != null){
                touchListener.onTouch(v, event);
            }
            return false;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof SimpleDraweeView) {
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) object;
                // The view is removed only while it still belongs to this container.
                if (simpleDraweeView.getParent() != null && simpleDraweeView.getParent() == container) {
                    container.removeView(simpleDraweeView);
                }
            }
        }
    }

    private View createIndicatorDot() {
        int w = BBSDensityUtil.dip2px(itemView.getContext(), 8);
        int h = w;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(0xffffffff);
        // A corner radius of half the side turns the square into a circle.
        gradientDrawable.setCornerRadius(w / 2);
        View view = new View(itemView.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        view.setBackground(gradientDrawable);
        // Faded, so the opaque moving dot stands out on top.
        view.setAlpha(0.4f);
        return view;
    }

    /**
     * The same 8dp white circle as the dots but fully opaque. initViews uses it once, as the
     * moving indicator.
     */
    private View createDefaultIndicator() {
        int w = BBSDensityUtil.dip2px(itemView.getContext(), 8);
        int h = w;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(0xffffffff);
        gradientDrawable.setCornerRadius(w / 2);
        View view = new View(itemView.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        view.setBackground(gradientDrawable);
        return view;
    }

    /**
     * Created on the first attach and kept for the life of the holder.
     */
    Scroller scroller;

    /**
     * Runs the task every five seconds while running is set.
     */
    static class Scroller {
        /**
         * The first tick also waits this long after start.
         */
        final long delayMillis = 5000;
        Handler handler;
        Runnable task;
        /**
         * The on/off switch, read each time a delay ends.
         */
        boolean running;
        /**
         * True while a posted runnable is pending, so start never queues a second chain.
         */
        boolean scheduled;

        Scroller(Handler handler, Runnable runnable){
            this.handler = handler;
            this.task = runnable;
        }

        void start(){
            if(!scheduled) {
                scheduled = true;

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // running is checked only when a delay ends, so after a detach the pending
                        // tick ends the chain without running the task.
                        if (running) {
                            task.run();
                            handler.postDelayed(this, delayMillis);
                        } else {
                            // Cleared so that the next start can post a new chain.
                            scheduled = false;
                        }
                    }
                }, delayMillis);
            }
        }
    }
}
