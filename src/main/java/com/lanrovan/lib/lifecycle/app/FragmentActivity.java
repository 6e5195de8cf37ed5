/*
 * A support FragmentActivity base with the same wiring as the platform Activity base. Each
 * callback calls super, then reports to the LifecycleDispatcher singleton. A LifecycleHelper
 * created in onCreate follows resume, pause and destroy, so fragment-hosting screens get the same
 * lifecycle reports.
 */
package com.lanrovan.lib.lifecycle.app;

import android.os.Bundle;

import com.lanrovan.lib.lifecycle.LifecycleDispatcher;
import unnamed.LifecycleHelper;

public class FragmentActivity extends android.support.v4.app.FragmentActivity {

    /**
     * Assigned in onCreate after the create dispatch. The null checks skip the helper while it is
     * unset.
     */
    public LifecycleHelper lifecycleHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LifecycleDispatcher.getInstance().dispatchCreate(this, savedInstanceState);
        // Created only after the dispatcher has seen create, so create listeners run before the
        // helper exists.
        lifecycleHelper = new LifecycleHelper(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        LifecycleDispatcher.getInstance().dispatchStart(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        LifecycleDispatcher.getInstance().dispatchResume(this);
        if (null != lifecycleHelper) {
            lifecycleHelper.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LifecycleDispatcher.getInstance().dispatchPause(this);
        if (null != lifecycleHelper) {
            lifecycleHelper.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LifecycleDispatcher.getInstance().dispatchStop(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The dispatch comes after super has written the activity and fragment state, so listeners
        // can add their own entries to the same outState.
        LifecycleDispatcher.getInstance().dispatchSaveInstanceState(this, outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LifecycleDispatcher.getInstance().dispatchDestroy(this);
        if (null != lifecycleHelper) {
            lifecycleHelper.destroy();
        }
    }
}
