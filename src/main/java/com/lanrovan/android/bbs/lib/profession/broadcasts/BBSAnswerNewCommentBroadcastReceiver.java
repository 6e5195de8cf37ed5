/*
 * Carries a new-comment event for an answer inside the app. send() packs a pid, a reply pid and a
 * message into an intent with the ANSWER_NEW_COMMENT action and posts it through
 * LocalBroadcastManager. A registered subclass gets the same three strings back in onNewComment().
 * The extra keys are private, so send() is the only shown code that writes intents this class can
 * read in full.
 */
package com.lanrovan.android.bbs.lib.profession.broadcasts;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public abstract class BBSAnswerNewCommentBroadcastReceiver extends BBSBaseBroadcastReceiver {
    /**
     * Each key is prefixed with this class's simple name, so it differs from the pid key in
     * BBSTipsLikeBroadcastReceiver.
     */
    private static final String pidKey = BBSAnswerNewCommentBroadcastReceiver.class.getSimpleName() + "KEY_PID";
    private static final String replyPidKey = BBSAnswerNewCommentBroadcastReceiver.class.getSimpleName() + "KEY_REPLY_PID";
    private static final String messageKey = BBSAnswerNewCommentBroadcastReceiver.class.getSimpleName() + "KEY_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // getStringExtra returns null for an absent key, so a missing extra reaches onNewComment
        // as null.
        onNewComment(context, intent.getStringExtra(pidKey), intent.getStringExtra(replyPidKey), intent.getStringExtra(messageKey));
    }

    @Override
    IntentFilter getIntentFilter() {
        return new IntentFilter("com.lanrovan.android.bbs.lib.profession.ANSWER_NEW_COMMENT");
    }

    private static Intent buildIntent(String pid, String replyPid, String message) {
        Intent intent = new Intent();
        intent.putExtra(pidKey, pid);
        intent.putExtra(replyPidKey, replyPid);
        intent.putExtra(messageKey, message);
        // This action must equal the string in getIntentFilter(), or registered receivers never
        // get the intent.
        intent.setAction("com.lanrovan.android.bbs.lib.profession.ANSWER_NEW_COMMENT");

        return intent;
    }

    public static void send(Context context, String pid, String replyPid, String message) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(buildIntent(pid, replyPid, message));
    }

    public abstract void onNewComment(Context context, String pid, String replyPid, String message);
}
