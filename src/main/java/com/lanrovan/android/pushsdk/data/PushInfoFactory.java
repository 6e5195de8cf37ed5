/*
 * Creates a PushInfo with channel type 3 or 4; both start with uploaded false.
 */
package com.lanrovan.android.pushsdk.data;

import android.support.annotation.NonNull;

public class PushInfoFactory {

    public static PushInfo create(@NonNull String pushId) {
        return new PushInfo(pushId, 3);
    }
    public static PushInfo createPushInfoType4(@NonNull String pushId) {
        return new PushInfo(pushId, 4);
    }
}
