/*
 * A main-screen tab for the user's own page fragment. It has a fixed title, a fixed pair of icons
 * and click tracking sent to two tracking helpers.
 */
package com.lanrovan.android.bbs.sdk.main.page;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.sdk.userhometab.BBSUserHomeTabFragment;

public class BBSUserHomePage extends BBSMainTabPage {

    private BBSUserHomeTabFragment userHomeFragment;

    public BBSUserHomePage(Activity activity, FragmentManager fragmentManager, int containerViewId) {
        super(activity, fragmentManager, containerViewId);
    }

    @Override
    public Fragment createFragment() {
        // The cache makes every call, including the two in the base constructor, return the same
        // fragment that was added to the container.
        if (userHomeFragment == null) {
            userHomeFragment = BBSUserHomeTabFragment.newInstance();
        }
        return userHomeFragment;
    }

    @Override
    public int getPressedIcon() {
        return R.mipmap.bbs_main_page_user_tab_pressed;
    }

    @Override
    public int getUnpressedIcon() {
        return R.mipmap.bbs_main_page_user_tab_unpressed;
    }

    @Override
    public String getTitle() {
        return "我的";
    }

    @Override
    public void onTabClick() {
        PointSDK.track("main_click_my_page");
        BBSPointUtils.trackEvent("main_my_click");
    }
}
