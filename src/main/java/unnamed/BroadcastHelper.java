/*
 * Wraps LocalBroadcastManager so receivers can be registered, unregistered and sent intents inside
 * the app process, fetching the manager for the given context on each call. A receiver registered
 * through registerLocalReceiver hears only the actions passed in that call.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public final class BroadcastHelper {
    public static void registerLocalReceiver(Context context, BroadcastReceiver receiver, String... actions) {
        // With no actions, the receiver is not registered at all.
        if (actions == null || actions.length == 0) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterLocalReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void sendLocalBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendAction(Context context, String action) {
        // A null action sends nothing.
        if (action == null) return;
        Intent intent = new Intent(action);
        sendLocalBroadcast(context, intent);
    }
}
