/*
 * Persists one SdkInfo object as JSON under a single key through StorageUtils. Saving a PushInfo
 * or an AppInfo is a read-modify-write: the whole object is loaded, one part is changed, and the
 * full object is serialized and written back.
 */
package com.lanrovan.android.pushsdk.data.source.local;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanrovan.android.pushsdk.data.AppInfo;
import com.lanrovan.android.pushsdk.data.PushInfo;
import com.lanrovan.android.pushsdk.data.SdkInfo;

public class LocalDataSource {

    private static LocalDataSource instance = null;

    /**
     * Creates the shared instance lazily on the first call.
     */
    public static LocalDataSource getInstance() {
        if (instance == null) {
            instance = new LocalDataSource();
        }
        return instance;
    }


    @NonNull
    public SdkInfo getSdkInfo() {
        // The empty-string default means nothing has been stored yet, so a fresh SdkInfo is
        // returned instead of parsing.
        String valueStr = StorageUtils.getValue("keyAdkInfo", "");
        SdkInfo sdkInfo;
        if (TextUtils.isEmpty(valueStr)) {
            sdkInfo = new SdkInfo();
        } else {
            Gson gson = new Gson();
            sdkInfo = gson.fromJson(valueStr, SdkInfo.class);
        }
        return sdkInfo;
    }

    public void saveSdkInfo(@NonNull SdkInfo sdkInfo) {
        Gson gson = new Gson();
        StorageUtils.saveValue("keyAdkInfo", gson.toJson(sdkInfo));
    }

    public void savePushInfo(@NonNull PushInfo pushInfo) {
        SdkInfo sdkInfo = getSdkInfo();
        // Push infos are keyed by type, so saving a second PushInfo of the same type replaces the
        // earlier one.
        sdkInfo.getPushInfos().put(pushInfo.getType(), pushInfo);
        saveSdkInfo(sdkInfo);
    }

    public void saveAppInfo(@NonNull AppInfo appInfo) {
        SdkInfo sdkInfo = getSdkInfo();
        sdkInfo.setAppInfo(appInfo);
        saveSdkInfo(sdkInfo);
    }

}
