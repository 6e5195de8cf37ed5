/*
 * Base for the library's local receivers. register() subscribes the receiver through
 * LocalBroadcastManager with the subclass's filter and records it in a static map keyed by
 * activity. unregister() and unregisterActivity() undo both steps. The map holds one receiver per
 * activity, so a second registration on the same activity replaces the first entry, and
 * unregisterActivity() reaches only that latest receiver.
 */
package com.lanrovan.android.bbs.lib.profession.broadcasts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

public abstract class BBSBaseBroadcastReceiver extends BroadcastReceiver {
    private static final Map<Activity, BBSBaseBroadcastReceiver> activeReceivers = new HashMap<>();
    private Activity activity;

    abstract IntentFilter getIntentFilter();

    public void register(Activity activity) {
        this.activity = activity;
        LocalBroadcastManager.getInstance(activity).registerReceiver(this, getIntentFilter());
        activeReceivers.put(this.activity, this);
    }

    public void unregister() {
        if(activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
            // The identity check stops an older receiver from removing the entry of a newer one on
            // the same activity.
            if(activeReceivers.get(activity) == this) {
                activeReceivers.remove(activity);
            }
            activity = null;
        }
    }

    public static void unregisterActivity(Activity activity) {
        if(activeReceivers.containsKey(activity)) {
            activeReceivers.get(activity).unregister();
            activeReceivers.remove(activity);
        }
    }
}
