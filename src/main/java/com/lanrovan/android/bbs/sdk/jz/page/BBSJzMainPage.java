/*
 * Base for pages that each attach one fragment to a given container view as soon as the page is
 * constructed.
 */
package com.lanrovan.android.bbs.sdk.jz.page;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public abstract class BBSJzMainPage {
    public BBSJzMainPage(Activity activity, FragmentManager fragmentManager, int containerViewId) {
        // Runs before subclass constructors, so getFragment must return one cached instance. That
        // instance is tagged with its simple class name, and commitNow attaches it before this
        // constructor returns.
        fragmentManager.beginTransaction().
                add(containerViewId, getFragment(), getFragment().getClass().getSimpleName()).
                commitNow();
    }

    public abstract Fragment getFragment();

}
