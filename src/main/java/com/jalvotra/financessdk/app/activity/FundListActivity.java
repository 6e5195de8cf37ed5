/*
 * Hosts a single FundListFragment in R.id.content, tagged with this class's simple name. If the
 * fragment manager already holds a FundListFragment under that tag, for example one restored after
 * the activity was recreated, that instance is reused instead of a new one being built.
 */
package com.jalvotra.financessdk.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jalvotra.financessdk.R;
import com.jalvotra.financessdk.app.fragment.BaseActivity;
import com.jalvotra.financessdk.app.fragment.FundListFragment;

public class FundListActivity extends BaseActivity {

    private static final String fragmentTag = FundListActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fin_sdk_activity_fund_list);
        showFragment();
    }

    private void showFragment() {
        Fragment ft = null;

        FragmentManager fragmentMgr = getSupportFragmentManager();
        Fragment fragmentSearch = fragmentMgr.findFragmentByTag(fragmentTag);
        // A fragment under the tag that is not a FundListFragment is ignored, and a new list
        // fragment replaces it.
        if (fragmentSearch == null
                || !(fragmentSearch instanceof FundListFragment)) {
            FundListFragment newFragment = new FundListFragment();
            ft = newFragment;
        } else {
            ft = fragmentSearch;
        }

        FragmentTransaction mFragTransaction = fragmentMgr.beginTransaction();

        // replace with the same tag leaves exactly one fragment under that tag in the container.
        mFragTransaction.replace(R.id.content, ft, fragmentTag);
        mFragTransaction.commit();
    }

}
