/*
 * Shows a swipeable, self-advancing carousel of at most five banner images, with a dot indicator,
 * a loading shimmer and an empty placeholder. BannerAdapter pads the real pages with a copy of the
 * last banner at page 0 and a copy of the first at the end. loopPagerIfNeeded swaps those copies
 * for the matching real page without animation, so swiping seems endless. The page-change listener
 * slides one solid dot over a row of faded dots, and Scroller advances the pager every five
 * seconds while the layout is attached and handleTouch reports no touch.
 */
package com.lanrovan.android.bbs.sdk.tipstab.banner;

import android.graphics.Color;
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

import com.jalvotra.point.PointSDK;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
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

import java.util.HashMap;
import java.util.Map;

public class BBSTipsTabBannerHolder extends RecyclerView.ViewHolder {

    private BBSBannerData bannerData;

    private RelativeLayout bannerLayout;
    ViewPager bannerPager;
    BannerAdapter bannerAdapter;
    boolean touching; // 是否正在触摸，触摸期间不自动滚动

    private LinearLayout indicatorLayout;

    private View indicatorView;

    private CustomShimmerFrameLayout shimmerLayout;

    private View emptyView;

    /**
     * Created on the first attach and reused on later attaches, so each holder runs at most one
     * repost chain.
     */
    Scroller scroller;

    private View.OnTouchListener touchListener;

    public BBSTipsTabBannerHolder(View itemView) {
        super(itemView);
        // The views must be found before refresh toggles their visibility; refresh runs here with
        // bannerData still unset.
        initViews();
        initShimmer();
        refresh();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        this.bannerLayout = (RelativeLayout) itemView.findViewById(R.id.tips_tab_normal_layout);
        this.bannerPager = (ViewPager) itemView.findViewById(R.id.banner_view_pager);
        this.indicatorLayout = (LinearLayout) itemView.findViewById(R.id.indicator_layout);

        // The solid dot sits in bannerLayout, aligned to the top-left of the dot row, so its X
        // translation alone places it over the faded dot of the current page.
        indicatorView = createIndicatorBaseDot();
        bannerLayout.addView(indicatorView);
        RelativeLayout.LayoutParams indicatorViewLp = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        indicatorViewLp.addRule(RelativeLayout.ALIGN_TOP, indicatorLayout.getId());
        indicatorViewLp.addRule(RelativeLayout.ALIGN_LEFT, indicatorLayout.getId());
        indicatorView.setVisibility(View.GONE);
        indicatorLayout.setVisibility(View.GONE);

        bannerAdapter = new BannerAdapter();
        bannerPager.setAdapter(bannerAdapter);

        // One listener instance is kept so BannerAdapter can forward page touches to the same
        // touching flag.
        touchListener = this::handleTouch;
        bannerPager.setOnTouchListener(touchListener);

        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // 20 dp is one dot step: an 8 dp dot plus the 12 dp right margin set in showBanners.
            private int offset = BBSDensityUtil.dip2px(itemView.getContext(), 20);

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Leaving the last real page toward the copy of the first, the dot slides back
                // toward index 0. With three banners (count 5) at position 3 and offset 0.5, X is
                // 0.5 * 2 * 20 = 20 dp.
                if (position == bannerAdapter.getCount() - 2) {
                    indicatorView.setTranslationX((1 - positionOffset) * getIndicatorIndex(position) * offset);
                } else if (position == 0){
                    indicatorView.setTranslationX((1 - positionOffset) * (bannerAdapter.getRealCount() - 1) * offset);
                } else {
                    indicatorView.setTranslationX((getIndicatorIndex(position) + positionOffset) * offset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Snaps to the exact spot once a page is chosen, so partial offsets from
                // onPageScrolled don't linger.
                indicatorView.setTranslationX(getIndicatorIndex(position) * offset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Jumping off a copy page as a drag starts lets the user keep swiping in either
                // direction.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    loopPagerIfNeeded();
                }
            }
        });

        // 只在attach到窗口期间自动切播
        bannerLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (scroller == null) {
                    scroller = new Scroller(new Handler(), this::autoScroll);
                }
                scroller.attached = true;
                // start does nothing while a chain is still queued, so a detach and reattach
                // within one interval keep the old chain, which sees attached true again.
                scroller.start();
            }

            final void autoScroll() {
                // 派发事件
                if (bannerAdapter.getCount() > 0 && !touching) {
                    loopPagerIfNeeded();
                    int i = bannerPager.getCurrentItem();
                    // A single banner stays on its page; with more, the last real page moves on
                    // to the copy of the first, which loopPagerIfNeeded swaps for page 1.
                    if (bannerAdapter.getRealCount() == 1) {
                        i = 0;
                    }
                    bannerPager.setCurrentItem(i + 1, true);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The queued runnable reads this flag on its next run, clears scheduled and stops
                // reposting.
                scroller.attached = false;
            }
        });
    }

    /**
     * Any action other than UP or CANCEL marks a touch as ongoing. Returning false leaves the
     * event to the pager, so swiping still works.
     */
    final boolean handleTouch(View v, MotionEvent event) {
        int action = event.getAction();
        touching = action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_UP;
        return false;
    }

    /**
     * Page 0 maps to count - 2 (the last real banner) and count - 1 to page 1 (the first real
     * banner), both without animation so the swap can't be seen.
     */
    final void loopPagerIfNeeded() {
        if (bannerAdapter == null || bannerAdapter.getCount() == 0) {
            return;
        }
        if (bannerPager.getCurrentItem() == 0) {
            bannerPager.setCurrentItem(bannerAdapter.getCount() - 2, false);
        }
        if (bannerPager.getCurrentItem() == bannerAdapter.getCount() - 1) {
            bannerPager.setCurrentItem(1, false);
        }
    }

    /**
     * 根据pager position算出当前的dot的index
     */
    private int getIndicatorIndex(int position) {
        // Maps a pager page to a dot index by folding the two copies onto the real pages they
        // mirror and subtracting the leading copy. With count 5, page 0 gives 2, page 4 gives 0
        // and page 2 gives 1.
        if (position == bannerAdapter.getCount() - 1) {
            position = 1;
        }
        if (position == 0) {
            position = bannerAdapter.getCount() - 2;
        }
        position--;
        return position;
    }

    /**
     * 初始化shimmer
     */
    private void initShimmer() {
        this.emptyView = itemView.findViewById(R.id.empty_layout);
        this.shimmerLayout = (CustomShimmerFrameLayout) itemView.findViewById(R.id.shimmer_layout);

        View placeHolderView = itemView.findViewById(R.id.empty_view);
        // The rounded placeholder fills the empty layout, and the shimmer stays hidden until
        // setLoading(true).
        placeHolderView.setBackground(BBSShimmerUtils.createRoundedPlaceholderDrawable(itemView.getContext(), 2));

        BBSShimmerUtils.hideShimmer(shimmerLayout);
    }

    /**
     * 展示banner
     */
    private void showBanners() {
        bannerLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        bannerAdapter.setData(bannerData, touchListener);
        bannerPager.setCurrentItem(1, false);

        // 小红点
        if (bannerAdapter.getRealCount() > 1) {
            indicatorView.setVisibility(View.VISIBLE);
            indicatorLayout.setVisibility(View.VISIBLE);

            indicatorLayout.removeAllViews();
            for (int i = 0; i < bannerAdapter.getRealCount(); i++) {
                View view = createIndicatorDot();
                indicatorLayout.addView(view);
                if (i != bannerAdapter.getRealCount() - 1) {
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

    /**
     * 展示没有banner
     */
    private void showEmpty() {
        bannerLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新banner的展现
     */
    private void refresh() {
        // BBSBannerData.isEmpty alone decides between the two states; the holder does not check
        // the list size.
        if (BBSBannerData.isEmpty(bannerData)) {
            showEmpty();
        } else {
            showBanners();
        }
    }

    // Access
    public void setBannerData(BBSBannerData bannerData) {
        // Compared by reference: passing the same object again does nothing, even if its list has
        // changed.
        if (this.bannerData != bannerData) {
            this.bannerData = bannerData;
            refresh();
        }
    }

    public void setLoading(boolean loading) {
        if (loading) {
            BBSShimmerUtils.showShimmer(shimmerLayout);
        } else {
            BBSShimmerUtils.hideShimmer(shimmerLayout);
        }
    }


    /**
     * A faded dot of the indicator row: an 8 dp square rounded into a circle by a corner radius of
     * half its width, drawn at 40% alpha.
     */
    private View createIndicatorDot() {
        int width = BBSDensityUtil.dip2px(itemView.getContext(), 8);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(width/2);

        View view = new View(itemView.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(width, width));
        view.setBackground(drawable);
        view.setAlpha(0.4f);
        return view;
    }

    /**
     * The same circle as createIndicatorDot but fully opaque; this is the single dot that slides
     * over the row.
     */
    private View createIndicatorBaseDot() {
        int width = BBSDensityUtil.dip2px(itemView.getContext(), 8);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(width/2);

        View view = new View(itemView.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(width, width));
        view.setBackground(drawable);
        return view;
    }

    /**
     * Repeats task on the handler every 5000 ms. Each run reposts itself while attached is true,
     * and the first run after a detach clears scheduled instead, ending the chain until start is
     * called again.
     */
    static class Scroller {

        Handler handler;

        Runnable task;

        final long interval = 5000;

        boolean scheduled;

        boolean attached; // 当前是否attach到窗口

        Scroller(Handler handler, Runnable task) {
            this.handler = handler;
            this.task = task;
        }

        void start() {
            // 已经在调度中就不再重复start
            if (!scheduled) {
                scheduled = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (attached) {
                            task.run(); // 派发事件
                            handler.postDelayed(this, interval);
                        } else {
                            scheduled = false;
                        }
                    }
                }, interval);
            }
        }
    }

    /**
     * Serves getRealCount() + 2 pages: page 0 shows the last real banner, pages 1 to n show the
     * banners in order, and page n + 1 shows the first banner again. At most five banners are
     * used.
     */
    static class BannerAdapter extends PagerAdapter {

        private BBSBannerData bannerData;

        private View.OnTouchListener touchListener;

        private BannerAdapter() {}

        private void setData(BBSBannerData bannerData, View.OnTouchListener touchListener) {
            this.bannerData = bannerData;
            this.touchListener = touchListener;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return BBSBannerData.isEmpty(bannerData) ? 0 : getRealCount() + 2;
        }

        private int getRealCount() {
            return BBSBannerData.isEmpty(bannerData) ? 0 : Math.min(5, bannerData.banners.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return o == view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged,
            // so new data never leaves old images on screen.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            SimpleDraweeView sdv = new SimpleDraweeView(container.getContext());
            sdv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(sdv);

            final BBSBannerData.BannersBean bannersBean;
            // With three banners, page 0 uses banner 2, page 4 uses banner 0, and pages 1 to 3 use
            // banners 0 to 2.
            if (position == 0) {
                // 最前要加上最后一个
                bannersBean = bannerData.banners.get(getRealCount() - 1);
            } else if (position == getRealCount() + 1) {
                bannersBean = bannerData.banners.get(0);
            } else {
                bannersBean = bannerData.banners.get(position - 1);
            }

            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(container.getResources())
                    .setPlaceholderImage(R.mipmap.bbs_banner_default_img)
                    .setFailureImage(R.mipmap.bbs_banner_default_img)
                    .build();
            sdv.setHierarchy(hierarchy);

            sdv.setImageURI(BBSUrlUtils.normalizeUrl(bannersBean.imageUrl));
            sdv.setOnClickListener(v -> onBannerClick(position, bannersBean, v));

            sdv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return dispatchTouch(v, event);
                }
            });

            return sdv;
        }

        final void onBannerClick(int position, BBSBannerData.BannersBean bannersBean, View v) {
            Map<String, String> params = new HashMap<>();
            // The first event logs the raw pager position, so copy pages report 0 or n + 1. The
            // second logs the dot index from getIndicatorIndex, and then the banner's url is
            // opened.
            params.put("index", String.valueOf(position));
            params.put("url", bannersBean.url);
            PointSDK.track("tips_banner", params);

            BBSPointUtils.trackEventWithParams("tips_banner_click", "bbs_index", String.valueOf(getIndicatorIndex(position)), "bbs_url", bannersBean.url);

            BBSLibLaunchUtils.launchUrl(v.getContext(), bannersBean.url);
        }

        /**
         * Returning false lets the image view still handle the touch, so its click listener fires
         * while the holder's touching flag is updated too.
         */
        private boolean dispatchTouch(View v, MotionEvent event) {
            if (touchListener != null) {
                touchListener.onTouch(v, event);
            }
            return false;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view only while it is still a child of this container.
            if (object instanceof SimpleDraweeView) {
                final SimpleDraweeView view = (SimpleDraweeView) object;
                if (view.getParent() != null) {
                    if (view.getParent() == container) {
                        container.removeView(view);
                    }
                }
            }
        }

        /**
         * 根据pager position算出当前的dot的index
         */
        private int getIndicatorIndex(int position) {
            if (position == getCount() - 1) {
                position = 1;
            }
            if (position == 0) {
                position = getCount() - 2;
            }
            position--;
            return position;
        }
    }
}
