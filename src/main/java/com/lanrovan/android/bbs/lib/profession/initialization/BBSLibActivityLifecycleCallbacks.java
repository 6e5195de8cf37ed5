/*
 * Forwards two activity lifecycle events to the library once this instance is registered with the
 * Application. Each resume calls BBSLibRNUtils.notifyHostActivate with the resumed activity. Each
 * destroy unregisters the activity's broadcast receivers and removes its dialog controller, so
 * nothing the library keeps for that activity outlives it. All other callbacks are empty.
 */
package com.lanrovan.android.bbs.lib.profession.initialization;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lanrovan.android.bbs.lib.profession.broadcasts.BBSBaseBroadcastReceiver;
import com.lanrovan.android.bbs.lib.profession.utils.BBSDialogController;
import com.lanrovan.android.bbs.lib.profession.utils.BBSLibRNUtils;

/**
 * Tells the forum's RN pages when the host activates them, and drops what the library keeps per
 * activity (its receivers, its dialog queue) when the activity goes.
 */
public class BBSLibActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs on every resume, including a return from another activity or from the background,
        // not only the first time the activity is shown.
        BBSLibRNUtils.notifyHostActivate(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        BBSBaseBroadcastReceiver.unregisterActivity(activity);
        BBSDialogController.removeController(activity);
    }
}
