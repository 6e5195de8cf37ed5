/*
 * Activity that shows a fragment obtained from the NeutronManage singleton by a source key read
 * from its launching intent. createIntent stores that key. onCreate finishes the activity when the
 * key is empty, has no registered target, or yields a null fragment, and otherwise places the
 * fragment in the base layout's container.
 */
package com.lanrovan.android.bbs.lib.profession.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.lanrovan.android.neutron.NeutronManage;

public class BBSNeutronFragmentActivity extends BBSBaseActivity {

    public static final String FRAGMENT_SOURCE = "FRAGMENT_SOURCE";

    /**
     * The source key is the only extra, so the top bar gets no title and no back button.
     */
    public static Intent createIntent(Activity activity , String source) {
        Intent intent = new Intent(activity, BBSNeutronFragmentActivity.class);
        intent.putExtra(FRAGMENT_SOURCE, source);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        final String source = this.getIntent().getStringExtra(FRAGMENT_SOURCE);
        // hasTarget is checked before getFragment, so an unknown key closes the page without
        // asking for a fragment.
        if (!TextUtils.isEmpty(source) && NeutronManage.getInstance().hasTarget(source)){
            final Fragment fragment= NeutronManage.getInstance().getFragment(source);
            if (fragment != null){
                showFragment(fragment);
            } else {
                this.finish();
            }
        } else {
            this.finish();
        }
    }

    private void showFragment(Fragment fragment){
        FragmentManager fragmentMgr = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentMgr.beginTransaction();
        transaction.replace(getFragmentContainerId(), fragment);
        transaction.commit();
    }
}
