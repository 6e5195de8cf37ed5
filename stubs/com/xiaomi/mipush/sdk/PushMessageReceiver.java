package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi push SDK: the app's receiver of its broadcasts (ACTION), which carry a
 * message or a command result.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra("message");
        Object command = intent.getSerializableExtra("command");
        if (message instanceof MiPushMessage) {
            onReceivePassThroughMessage(context, (MiPushMessage) message);
        }
        if (command instanceof MiPushCommandResult) {
            onCommandResult(context, (MiPushCommandResult) command);
            if (MiPushClient.COMMAND_REGISTER.equals(((MiPushCommandResult) command).getCommand())) {
                onReceiveRegisterResult(context, (MiPushCommandResult) command);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    /**
     * onReceive never calls this here, unlike the Xiaomi SDK, which calls it when a notification
     * is clicked; only pass-through messages and command results are dispatched.
     */
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandResult result) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandResult result) {
    }
}
