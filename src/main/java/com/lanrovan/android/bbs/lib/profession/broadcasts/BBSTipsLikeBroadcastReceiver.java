/*
 * Carries a like or unlike of a post inside the app. send() posts an intent with the TIPS_LIKE
 * action holding a pid and a boolean through LocalBroadcastManager. A registered subclass receives
 * the two values in onTipsLike().
 */
package com.lanrovan.android.bbs.lib.profession.broadcasts;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public abstract class BBSTipsLikeBroadcastReceiver extends BBSBaseBroadcastReceiver {
    private static final String pidKey = BBSTipsLikeBroadcastReceiver.class.getSimpleName() + "KEY_PID";
    private static final String isLikeKey = BBSTipsLikeBroadcastReceiver.class.getSimpleName() + "KEY_IS_LIKE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without the flag reads as false (an unlike), and a missing pid arrives as
        // null.
        onTipsLike(context, intent.getStringExtra(pidKey), intent.getBooleanExtra(isLikeKey, false));
    }

    @Override
    IntentFilter getIntentFilter() {
        return new IntentFilter("com.lanrovan.android.bbs.lib.profession.TIPS_LIKE");
    }

    private static Intent buildIntent(String pid, boolean isLike) {
        Intent intent = new Intent();
        intent.putExtra(pidKey, pid);
        intent.putExtra(isLikeKey, isLike);
        // This action must match getIntentFilter(), or the broadcast reaches no receiver of this
        // class.
        intent.setAction("com.lanrovan.android.bbs.lib.profession.TIPS_LIKE");

        return intent;
    }

    public static void send(Context context, String pid, boolean isLike) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(buildIntent(pid, isLike));
    }

    public abstract void onTipsLike(Context context, String pid, boolean isLike);
}
