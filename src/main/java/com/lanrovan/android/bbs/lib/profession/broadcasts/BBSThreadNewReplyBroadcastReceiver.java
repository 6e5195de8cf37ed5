/*
 * Posts a local broadcast with the THREAD_NEW_REPLY action carrying a tid. Only the sending side
 * is here; subclasses supply the filter and onReceive().
 */
package com.lanrovan.android.bbs.lib.profession.broadcasts;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class BBSThreadNewReplyBroadcastReceiver extends BBSBaseBroadcastReceiver {
    private static final String tidKey = BBSThreadNewReplyBroadcastReceiver.class.getSimpleName() + "KEY_TID";

    private static Intent buildIntent(String tid) {
        Intent intent = new Intent();
        intent.putExtra(tidKey, tid);
        // A receiver sees this broadcast only if its filter names this exact action string.
        intent.setAction("com.lanrovan.android.bbs.lib.profession.THREAD_NEW_REPLY");

        return intent;
    }

    public static void send(Context context, String tid) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(buildIntent(tid));
    }
}
