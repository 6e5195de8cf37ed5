/*
 * Hosts the forum's main fragment as the app's home screen. onCreate colours the status bar,
 * inflates the layout, attaches the fragment and then starts the launch work. The fragment is kept
 * in mainFragment so that Back presses reach it before the activity handles them.
 */
package com.lanrovan.community.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.jalvotra.caimibbssdk.app.fragment.BBSMainFragment;
import com.lanrovan.community.R;
import com.lanrovan.community.utils.LaunchUtils;

public class CommunityActivity extends FragmentActivity implements BBSMainFragment.ITabSwitchSupport {

    /**
     * The tag under which the fragment manager stores the main fragment, so a recreated activity
     * can find it again.
     */
    private static final String fragmentTag = CommunityActivity.class.getSimpleName();

    private BBSMainFragment mainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Coloured before setContentView so the window already has the status bar settings when
        // the content is laid out.
        applyStatusBarColor(getResources().getColor(2131492876));
        setContentView(2130903066);
        // Attached before the launch work, so any dialog it opens appears over a screen that
        // already has its forum page.
        attachMainFragment();
        // The home screen's launch work: first-launch guide, update check, launch popup, lesson
        // column switch, and the rate-us prompt.
        LaunchUtils.showUserGuide(this);
        LaunchUtils.checkUpdate(this);
        LaunchUtils.fetchLaunchAd(this, true);
        LaunchUtils.checkMenuSwitch(this);
        LaunchUtils.showFavoriteDialogDelayed(this);
    }

    /**
     * A forum link opened in a forum page: the forum fragment is this screen's only page and
     * selects the forum's tab itself.
     */
    @Override
    public void switchTab(String fid) {
    }

    /**
     * The annotation allows the Lollipop-only window calls; the runtime check keeps older devices
     * from reaching them.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect while the window draws its own system bar
            // backgrounds, so the flag is added first.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * After a configuration change the fragment manager restores the old fragment under
     * fragmentTag. Reusing it, instead of creating a new one, stops a second copy from being
     * placed in the container.
     */
    private void attachMainFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null && fragment instanceof BBSMainFragment) {
            mainFragment = (BBSMainFragment) fragment;
        } else {
            mainFragment = new BBSMainFragment();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.community_fragment_container, mainFragment, fragmentTag);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The fragment handles Back first, for example by closing an inner page. The activity
        // closes only when there is no fragment or the fragment returns false.
        if (mainFragment == null || !mainFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
