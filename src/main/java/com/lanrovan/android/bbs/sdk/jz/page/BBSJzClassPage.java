/*
 * Supplies the training-camp class fragment, which the base page adds to its container while it is
 * being constructed.
 */
package com.lanrovan.android.bbs.sdk.jz.page;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lanrovan.android.bbs.sdk.jz.trainingcamp.BBSJzClassFragment;

public class BBSJzClassPage extends BBSJzMainPage {
    private BBSJzClassFragment classFragment;

    public BBSJzClassPage(Activity activity, FragmentManager fragmentManager, int containerViewId) {
        super(activity, fragmentManager, containerViewId);
    }

    @Override
    public Fragment getFragment() {
        // The base constructor calls this twice before this class's constructor body runs. The
        // field has no initializer, so the instance made on the first call survives and both calls
        // return it.
        if (classFragment == null) {
            classFragment = BBSJzClassFragment.newInstance();
        }

        return classFragment;
    }

}
