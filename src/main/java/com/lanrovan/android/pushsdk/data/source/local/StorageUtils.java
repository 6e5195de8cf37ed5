/*
 * Static wrapper over the private "pushSdkFile" SharedPreferences. It fetches the Context from
 * SDKManager on every call, so SDKManager must hold a context before either method runs.
 */
package com.lanrovan.android.pushsdk.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrovan.lib.common.sdk.SDKManager;

public class StorageUtils {

    public static void saveValue(String key, String value) {
        Context context = SDKManager.getInstance().getContext();
        SharedPreferences sp = context.getSharedPreferences("pushSdkFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a getValue made right after already sees the new value.
        editor.apply();
    }

    public static String getValue(String key, String defaultValue) {
        Context context = SDKManager.getInstance().getContext();
        SharedPreferences sp = context.getSharedPreferences("pushSdkFile", Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

}
