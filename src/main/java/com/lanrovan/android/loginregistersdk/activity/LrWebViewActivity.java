package com.lanrovan.android.loginregistersdk.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.lanrovan.android.loginregistersdk.R;
import com.lanrovan.android.loginregistersdk.widget.LrWebViewFragment;
import com.lanrovan.wacwebview.WvWebViewActivity;
import com.lanrovan.wacwebview.WvWebViewFragment;

/**
 * Hosts an LrWebViewFragment in R.id.wv_content, using TAG as the fragment tag.
 */
public class LrWebViewActivity extends WvWebViewActivity {

    private static final String TAG = LrWebViewActivity.class.getSimpleName();

    @Override
    public WvWebViewFragment installWebViewFragment() {
        return this.attachFragment();
    }

    /**
     * Reuses a fragment already registered under TAG, for example one restored after the activity
     * is recreated, only if it is an LrWebViewFragment. Otherwise it builds a new one from
     * mOriginUrl with loadUrlWithToken. Either way the fragment is placed into wv_content with
     * replace and commit, and then returned.
     */
    protected LrWebViewFragment attachFragment() {

        // try find
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);

        LrWebViewFragment lrWebViewFragment;

        // not find
        if (null == fragment || !(fragment instanceof LrWebViewFragment)) {

            // new
            lrWebViewFragment = LrWebViewFragment.loadUrlWithToken(this.mOriginUrl);
        } else {

            // cast
            lrWebViewFragment = (LrWebViewFragment) fragment;
        }

        // attach
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.wv_content, lrWebViewFragment, TAG);
        fragmentTransaction.commit();

        // return
        return lrWebViewFragment;
    }
}
