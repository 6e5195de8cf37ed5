/*
 * Shows a swipeable sequence of four full-screen guide images with a dot indicator, plus skip,
 * register and login buttons that close it. onCreate builds a GuidePagerAdapter over the image ids
 * and registers that same adapter as the pager's scroll listener, so every scroll step moves the
 * PagerIndicator's solid dot. The indicator's length is set once here, before any scrolling can
 * call setPosition.
 */
package com.lanrovan.community.userguide;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.lanrovan.android.bbs.lib.profession.BBSLibNeutronLaunchUtils;
import com.lanrovan.android.bbs.lib.profession.base.BBSBaseActivity;
import com.lanrovan.community.R;
import com.lanrovan.community.utils.LaunchUtils;
import com.lanrovan.community.widget.PagerIndicator;
import com.lanrovan.android.neutron.router.INeutronCallBack;

public class UserGuide extends BBSBaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_guide);
        ViewPager viewPager = (ViewPager) findViewById(R.id.image_view_pager);
        GuidePagerAdapter adapter = new GuidePagerAdapter(getGuideImages());
        viewPager.setAdapter(adapter);
        // The adapter doubles as the page-change listener, so onPageScrolled drives the indicator
        // on every scroll frame.
        viewPager.addOnPageChangeListener(adapter);
        ((PagerIndicator) findViewById(R.id.indicator)).setLength(getGuideImages().length);
        findViewById(R.id.skip_user_guide).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    /**
     * Resource ids in display order: page i shows element i.
     */
    private int[] getGuideImages() {
        return new int[]{
                R.mipmap.bg_user_guide_1,
                R.mipmap.bg_user_guide_2,
                R.mipmap.bg_user_guide_3,
                R.mipmap.bg_user_guide_4
        };
    }

    @Override
    public void onClick(View v) {
        // A view has one id, so at most one of the separate checks below matches; each matching
        // branch calls finish so Back does not return to the guide.
        int id = v.getId();
        if (id == R.id.skip_user_guide) {
            finish();
        }
        if (id == R.id.btn_register) {
            // The register and login buttons both open the same login flow with no callback, then
            // close the guide.
            BBSLibNeutronLaunchUtils.launchLogin((Activity) this, (INeutronCallBack) null);
            finish();
        }
        if (id == R.id.btn_login) {
            BBSLibNeutronLaunchUtils.launchLogin((Activity) this, (INeutronCallBack) null);
            finish();
        }
    }

    /**
     * A login from the guide's third-party buttons went through: the guide is done.
     */
    void onLoginSuccess() {
        // Only opens the nickname screen; this activity is not finished here.
        LaunchUtils.openNickName(this);
    }

    /**
     * Keeps at most one UserGuideView per position in views: instantiateItem creates one only when
     * the slot is empty, and destroyItem removes both the child and the slot.
     */
    class GuidePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private int[] imageIds;
        private SparseArray<UserGuideView> views;

        GuidePagerAdapter(int[] imageIds) {
            this.imageIds = imageIds;
            views = new SparseArray<>();
        }

        @Override
        public int getCount() {
            return imageIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (views.get(position) == null) {
                views.put(position, new UserGuideView(UserGuide.this));
            }
            UserGuideView view = views.get(position);
            // The image is set on every instantiation; ids of zero or below leave the view's image
            // unchanged.
            view.setImageResource(imageIds[position]);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Looks up by position rather than using object; an already empty slot makes this a
            // no-op.
            View view = views.get(position);
            if (view != null) {
                container.removeView(view);
                views.remove(position);
            }
        }

        /**
         * Passes page index plus fractional offset, e.g. halfway from page 1 to page 2 gives (1,
         * 0.5), so the solid dot slides continuously.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            ((PagerIndicator) findViewById(R.id.indicator)).setPosition(position, positionOffset);
        }

        /**
         * Selection and scroll-state changes need no handling; the indicator follows scroll
         * progress alone.
         */
        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
