package com.adhoc.adhocsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for the AdHoc A/B SDK, whose service can't be had: it knows the app key and holds no
 * experiment, so every client gets empty flags, delivered on the main thread.
 */
public class AdhocTracker {

    private static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static void getExperimentFlags(Context context, final OnAdHocReceivedData listener) {
        if (appKey == null) {
            throw new IllegalStateException("AdhocTracker.init was not called");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceivedData(new ExperimentFlags(new JSONObject()));
            }
        });
    }
}
