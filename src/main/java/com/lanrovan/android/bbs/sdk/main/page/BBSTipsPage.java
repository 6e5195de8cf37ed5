/*
 * A main-screen tab for the tips fragment, with a fixed title, a fixed pair of icons and click
 * tracking sent to two tracking helpers.
 */
package com.lanrovan.android.bbs.sdk.main.page;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.sdk.tipstab.BBSTipsTabFragment;

public class BBSTipsPage extends BBSMainTabPage {

    private BBSTipsTabFragment tipsFragment;

    public BBSTipsPage(Activity activity, FragmentManager fragmentManager, int containerViewId) {
        super(activity, fragmentManager, containerViewId);
    }

    @Override
    public int getPressedIcon() {
        return R.mipmap.bbs_main_page_tips_tab_pressed;
    }

    @Override
    public int getUnpressedIcon() {
        return R.mipmap.bbs_main_page_tips_tab_unpressed;
    }

    @Override
    public Fragment createFragment() {
        // Cached so that the two createFragment() calls made in the base constructor add, and
        // later return, one instance.
        if (tipsFragment == null) {
            tipsFragment = BBSTipsTabFragment.newInstance();
        }
        return tipsFragment;
    }

    @Override
    public String getTitle() {
        return "锦囊";
    }

    @Override
    public void onTabClick() {
        PointSDK.track("main_click_tips_page");
        BBSPointUtils.trackEvent("main_tips_click");
    }
}
