/*
 * A main-screen tab for the home fragment, with a fixed title, a fixed pair of icons and click
 * tracking sent to two tracking helpers.
 */
package com.lanrovan.android.bbs.sdk.main.page;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.sdk.hometab.BBSHomeTabFragment;

public class BBSHomePage extends BBSMainTabPage {

    private BBSHomeTabFragment homeFragment;

    public BBSHomePage(Activity activity, FragmentManager fragmentManager, int containerViewId) {
        super(activity, fragmentManager, containerViewId);
    }

    @Override
    public int getPressedIcon() {
        return R.mipmap.bbs_main_page_home_tab_pressed;
    }

    @Override
    public int getUnpressedIcon() {
        return R.mipmap.bbs_main_page_home_tab_unpressed;
    }

    @Override
    public Fragment createFragment() {
        // The lazy cache lets the base constructor's two createFragment() calls add one single
        // instance.
        if (homeFragment == null) {
            homeFragment = BBSHomeTabFragment.newInstance();
        }
        return homeFragment;
    }

    @Override
    public String getTitle() {
        return "首页";
    }

    @Override
    public void onTabClick() {
        PointSDK.track("main_click_home_page");
        BBSPointUtils.trackEvent("main_home_click");
    }
}
