/*
 * Entry point of the log SDK: setLogUrl stores the upload address, and log hands each entry to the
 * shared store.
 */
package com.lanrovan.android.logsdk;

import com.lanrovan.android.logsdk.model.MLog;
import com.lanrovan.android.logsdk.store.MLogStoreMgr;
import com.lanrovan.lib.common.sdk.SDKManager;

/**
 * Buffers logs and uploads them in batches to the log URL (see MLogStoreMgr and UploadEngine).
 */
public class LogSDK {

    /**
     * Volatile, so a URL set on one thread is seen at once by other threads.
     */
    private static volatile String logUrl;

    public static void setLogUrl(String url) {
        logUrl = url;
    }

    public static String getLogUrl() {
        return logUrl;
    }

    /**
     * The first call opens the store, which starts the upload loop.
     */
    public static void log(int type, String content) {
        // The type is stored as its decimal string, so 3 becomes "3". The store is fetched with
        // SDKManager's context on every call.
        MLogStoreMgr.getInstance(SDKManager.getInstance().getContext()).add(new MLog(String.valueOf(type), content));
    }
}
