package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi push SDK, whose service can't be had: register gives the app a
 * registration id and broadcasts the "register" result to the app's receiver.
 */
public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    public static void register(Context context, String appId, String appKey) {
        // Any non-null id and key register at once, while Xiaomi's client registers through its
        // push service.
        long code = appId == null || appKey == null ? 70000001L : 0L;
        String regId = code == 0 ? UUID.randomUUID().toString() : null;
        MiPushCommandResult result = new MiPushCommandResult(COMMAND_REGISTER,
                Collections.singletonList(regId), code);
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("command", result));
    }
}
