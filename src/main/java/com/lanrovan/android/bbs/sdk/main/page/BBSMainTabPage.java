/*
 * The base class for the main-screen tabs. Its constructor adds the subclass's fragment to the
 * given container at once, tagged with the fragment's simple class name. Subclasses supply the
 * fragment, title, click tracking and icons, and this class gives them pressed and unpressed text
 * colours from resources.
 */
package com.lanrovan.android.bbs.sdk.main.page;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lanrovan.android.bbs.R;

public abstract class BBSMainTabPage {

    private Activity activity;
    private FragmentManager fragmentManager;

    public BBSMainTabPage(Activity activity, FragmentManager fragmentManager, int containerViewId) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        // This runs before the subclass's constructor body and field initializers.
        // createFragment() is called twice here, so subclasses cache the instance in a field
        // without an initializer; an explicit "= null" would wipe the cached value afterwards.
        // commitNow() adds the fragment synchronously before the constructor returns.
        fragmentManager.beginTransaction()
                .add(containerViewId, createFragment(), createFragment().getClass().getSimpleName())
                .commitNow();
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public abstract Fragment createFragment();

    public abstract String getTitle();

    public abstract void onTabClick();

    public abstract int getPressedIcon();

    public abstract int getUnpressedIcon();

    public int getPressedTextColor() {
        // The pressed and unpressed colours come from resources shared by every tab, so subclasses
        // only change them by overriding these methods.
        return activity.getResources().getColor(R.color.bbs_main_page_tab_button_text_pressed);
    }

    public int getUnpressedTextColor() {
        return activity.getResources().getColor(R.color.bbs_main_page_tab_button_text_unpressed);
    }
}
