/*
 * Keeps the SDK's type and URL settings in static state and starts the shared network queue.
 * getType and getUrl throw NullPointerException if init has not run.
 */
package com.lanrovan.android.currscreensdk;

import android.content.Context;

import com.lanrovan.android.currscreensdk.network.Remote;
import com.lanrovan.android.currscreensdk.vo.CurrScreenSDKData;

public class CurrScreenSDK {
    private static CurrScreenSDKData data;

    public static void init(Context context, CurrScreenSDKData data) {
        Remote.getInstance().init(context.getApplicationContext());
        CurrScreenSDK.data = data;
    }

    public static int getType() {
        return data.type;
    }

    public static String getUrl() {
        return data.url;
    }
}
