/*
 * Supplies the home tab fragment, which the base page adds to its container while it is being
 * constructed.
 */
package com.lanrovan.android.bbs.sdk.jz.page;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lanrovan.android.bbs.sdk.jz.hometab.BBSHomeTabFragment;

public class BBSJzHomeTabPage extends BBSJzMainPage {
    private BBSHomeTabFragment homeTabFragment;

    public BBSJzHomeTabPage(Activity activity, FragmentManager fragmentManager, int containerViewId) {
        super(activity, fragmentManager, containerViewId);
    }

    @Override
    public Fragment getFragment() {
        // The base constructor calls this twice before this class's constructor body runs. The
        // field has no initializer, so the instance made on the first call survives and both calls
        // return it.
        if (homeTabFragment == null) {
            homeTabFragment = BBSHomeTabFragment.newInstance();
        }

        return homeTabFragment;
    }
}
