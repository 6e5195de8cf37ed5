/*
 * A platform Activity base that reports each lifecycle callback to the LifecycleDispatcher
 * singleton. Each callback calls super first and dispatches afterwards. It also owns a
 * LifecycleHelper, created in onCreate, which is driven through resume, pause and destroy to match
 * the activity.
 */
package com.lanrovan.lib.lifecycle.app;

import android.os.Bundle;

import com.lanrovan.lib.lifecycle.LifecycleDispatcher;
import unnamed.LifecycleHelper;

public class Activity extends android.app.Activity {

    /**
     * Created in onCreate. Before then it is null, which is why every helper call is guarded.
     */
    public LifecycleHelper lifecycleHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LifecycleDispatcher.getInstance().dispatchCreate(this, savedInstanceState);
        // Created after the create dispatch, so listeners that react to create run before the
        // helper exists.
        lifecycleHelper = new LifecycleHelper(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LifecycleDispatcher.getInstance().dispatchStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifecycleDispatcher.getInstance().dispatchResume(this);
        if (null != lifecycleHelper) {
            lifecycleHelper.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifecycleDispatcher.getInstance().dispatchPause(this);
        if (null != lifecycleHelper) {
            lifecycleHelper.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LifecycleDispatcher.getInstance().dispatchStop(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LifecycleDispatcher.getInstance().dispatchSaveInstanceState(this, outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LifecycleDispatcher.getInstance().dispatchDestroy(this);
        // Destroyed last, after the dispatcher has seen the destroy.
        if (null != lifecycleHelper) {
            lifecycleHelper.destroy();
        }
    }
}
