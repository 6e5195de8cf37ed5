/*
 * Counts started activities to tell when the app goes to the background. When the count falls to
 * zero, a delayed message is queued on the main looper. If no activity starts within 5000 ms, the
 * message sets backgroundTimeout and asks WCPatchManager to rerun the patch result service.
 */
package com.lanrovan.android.hotpatch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class WCPatchActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    public static volatile boolean backgroundTimeout = false;
    public int startedCount = 0;
    private volatile boolean pendingTimeout;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // An activity start after the message was queued clears pendingTimeout, so a late
            // message does nothing.
            if (pendingTimeout) {
                backgroundTimeout = true;
                WCPatchManager.getInstance().runResultService();
            }
        }
    };

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (this.startedCount == 0) {
        }
        ++this.startedCount;
        pendingTimeout = false;
        backgroundTimeout = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        --this.startedCount;
        if (this.startedCount == 0) {
            // app went to background: run the result service after a delay unless it comes back
            pendingTimeout = true;
            // Removing any queued message first keeps only one timeout pending for each trip to
            // the background.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
