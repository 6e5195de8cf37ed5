/*
 * Sends device fingerprint parameters to a collector endpoint at most once per calendar day per
 * URL. send falls back to the default endpoint, checks a timestamp in the default
 * SharedPreferences through hasSentToday, and otherwise posts the parameters built by
 * FingerprintUtil from a new thread through the shared Volley queue. Only a successful response
 * calls markSent, so a failed upload is attempted again on the next call the same day.
 */
package com.lanrovan.android.libfingerprint;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.common.utils.MD5Util;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.JsonObjectRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

/**
 * 收集指定的手机参数，上传到服务器。
 */
@SuppressWarnings("WeakerAccess")
public final class FingerprintTask {
    private static final String TAG = FingerprintTask.class.getSimpleName();

    private String buildSentKey(String url) {
        // Keying by an MD5 of the URL keeps one timestamp per endpoint, so each different URL is
        // tracked and sent independently.
        return MD5Util.getMD5("had_sent_" + url + "_1");
    }

    private boolean hasSentToday(String url) {
        Context context = SDKManager.getInstance().getContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A URL never sent reads 0, which DateUtils.isToday does not treat as today, so the first
        // call always goes out.
        long timestamp = sp.getLong(buildSentKey(url), 0);
        // isToday compares calendar days in the device time zone, so a send at 23:59 still allows
        // another one at 00:00.
        return DateUtils.isToday(timestamp);
    }

    public void markSent(String url) {
        Context context = SDKManager.getInstance().getContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // apply writes to disk asynchronously, but the in-memory value is visible to the next
        // hasSentToday call immediately.
        editor.putLong(buildSentKey(url), System.currentTimeMillis());
        editor.apply();
    }

    public void collect(boolean isShowAlert, boolean needSDCardDetail) {
        this.send("https://ffm.example/fingerprint/client/android/collector", isShowAlert, needSDCardDetail);
    }

    public void send(String url, boolean isShowAlert, boolean needSDCardDetail) {
        if (TextUtils.isEmpty(url)) {
            url = "https://ffm.example/fingerprint/client/android/collector";
        }
        // The mark is written only when a response arrives, so two calls in quick succession both
        // send.
        if (hasSentToday(url)) {
            Log.d(TAG, "fingerprint had sent");
        } else {
            sendInBackground(url, isShowAlert, needSDCardDetail);
        }
    }

    private void sendInBackground(final String url, final boolean sendPrivate, final boolean needSDCardDetail) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // isShowAlert from send arrives here as sendPrivate and is passed straight to
                // buildParams together with needSDCardDetail.
                Request<Object> request = new JsonObjectRequestBuilder<>()
                        .setHttpPath(url)
                        .setJsonObjectParams(FingerprintUtil.buildParams(sendPrivate, needSDCardDetail))
                        .setResultClass(Object.class)
                        .setResponseListener(new Response.Listener<Object>() {
                            @Override
                            public void onResponse(Object response) {
                                markSent(url);
                                Log.d(TAG, "fingerprint had sent");
                            }
                        })
                        .setErrorListener(new WacErrorListener() {
                            @Override
                            public void onErrorResponse(WacError error) {
                                Log.error(TAG, error.getMessage(), error);
                            }
                        })
                        .build();
                // The thread only builds the request and enqueues it; Volley then invokes the
                // response or error listener itself.
                VolleyTools.getDefaultRequestQueue().add(request);
            }
        }).start();
    }

}
