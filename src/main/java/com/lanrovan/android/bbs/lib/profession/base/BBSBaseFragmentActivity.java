/*
 * Generic host activity that builds a fragment from a class and an argument bundle carried in its
 * launching intent, then shows it in the base layout's container. createIntent packs the class,
 * the bundle and, optionally, a title and back-button flag. onCreate unpacks them and finishes at
 * once when the class extra is missing. showFragment reuses a fragment already registered under
 * the same tag or creates a new one. Page views are reported here only for fragments that are not
 * BBSBaseFragment, and back presses are offered to a BBSBaseFragment first.
 */
package com.lanrovan.android.bbs.lib.profession.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;

public class BBSBaseFragmentActivity extends BBSBaseActivity {

    public static final String KEY_FRAGMENT_BUNDLE = "KEY_FRAGMENT_BUNDLE";
    public static final String KEY_FRAGMENT_CLASS = "KEY_FRAGMENT_CLASS";
    public static final String KEY_INDEPENDENT_PAGE = "KEY_INDEPENDENT_PAGE";
    public static final String KEY_FRAGMENT_SHOW_BACK = "KEY_FRAGMENT_SHOW_BACK";
    public static final String KEY_FRAGMENT_TITLE = "KEY_FRAGMENT_TITLE";

    /**
     * Fragment simple name followed by the activity simple name, e.g. FooFragment gives
     * FooFragmentBBSBaseFragmentActivity; used to find the fragment again after recreation and in
     * onBackPressed.
     */
    private String fragmentTag;
    public Class fragmentClass;
    public Bundle fragmentArgs;
    /**
     * Stays null if the class extra was invalid or instantiation failed, which also turns off page
     * reporting in needsPagePoint.
     */
    public Fragment fragment;

    // Whether the fragment was opened by this activity as a page of its own
    public static boolean isIndependentPage(Fragment fragment) {
        return fragment.getArguments() != null && fragment.getArguments().getBoolean(KEY_INDEPENDENT_PAGE, false);
    }

    /**
     * No title or back flag is put in, so BBSBaseActivity leaves the top bar as the layout defines
     * it.
     */
    public static Intent createIntent(Context context, Bundle bundle, Class<? extends Fragment> clazz) {
        Intent intent = new Intent(context, BBSBaseFragmentActivity.class);
        intent.putExtra(KEY_FRAGMENT_BUNDLE, bundle);
        intent.putExtra(KEY_FRAGMENT_CLASS, clazz);
        return intent;
    }

    public static Intent createIntent(Context context, Bundle bundle, Class<? extends Fragment> clazz,String title,boolean isShowBack) {
        Intent intent = new Intent(context, BBSBaseFragmentActivity.class);
        intent.putExtra(KEY_FRAGMENT_BUNDLE, bundle);
        intent.putExtra(KEY_FRAGMENT_CLASS, clazz);
        intent.putExtra(KEY_FRAGMENT_SHOW_BACK, isShowBack);
        intent.putExtra(KEY_FRAGMENT_TITLE, title);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or non-Class extra leaves nothing to show, so the activity closes.
        if (getIntent().getSerializableExtra(KEY_FRAGMENT_CLASS) == null || !(getIntent().getSerializableExtra(KEY_FRAGMENT_CLASS) instanceof Class)) {
            finish();
        } else {
            fragmentClass = (Class) getIntent().getSerializableExtra(KEY_FRAGMENT_CLASS);
            fragmentArgs = getIntent().getBundleExtra(KEY_FRAGMENT_BUNDLE);
            fragmentTag = fragmentClass.getSimpleName() + getClass().getSimpleName();
            showFragment();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (needsPagePoint()) {
            BBSPointUtils.beginPageView(fragmentClass.getName());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (needsPagePoint()) {
            BBSPointUtils.endPageView(fragmentClass.getName());
        }
    }

    private boolean needsPagePoint() {
        // BBSBaseFragment instances report their own page views, so counting them here as well
        // would double them.
        return fragmentClass != null && fragment != null && !(fragment instanceof BBSBaseFragment);

    }

    private void showFragment() {
        FragmentManager fragmentMgr = getSupportFragmentManager();
        // After recreation the manager already holds the fragment under this tag; reusing it
        // avoids a second copy and keeps its state.
        fragment = fragmentMgr.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            try {
                // newInstance needs an accessible no-argument constructor; any failure closes the
                // activity.
                fragment = (Fragment) fragmentClass.newInstance();
                if (fragmentArgs == null) {
                    fragmentArgs = new Bundle();
                }
                // A caller may preset the flag to false; otherwise the fragment is marked as an
                // independent page, which isIndependentPage reads back.
                if (!fragmentArgs.containsKey(KEY_INDEPENDENT_PAGE)) {
                    fragmentArgs.putBoolean(KEY_INDEPENDENT_PAGE, true);
                }
                fragment.setArguments(fragmentArgs);
            } catch (Throwable e) {
                finish();
                return;
            }
        }
        FragmentTransaction transaction = fragmentMgr.beginTransaction();
        transaction.replace(getFragmentContainerId(), fragment, fragmentTag);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentMgr = getSupportFragmentManager();
        Fragment fragment = fragmentMgr.findFragmentByTag(fragmentTag);
        // A BBSBaseFragment that returns true from interceptsBackPress handles the press itself,
        // and the activity stays open.
        if (fragment != null && (fragment instanceof BBSBaseFragment)) {
            if (!((BBSBaseFragment) fragment).interceptsBackPress()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
