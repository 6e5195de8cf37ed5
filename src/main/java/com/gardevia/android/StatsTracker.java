/*
 * Writes each event as one JSON line to the cache through LotusUploader, and in upload builds and
 * sends the request body. Events need the context stored by setContext; without it they are
 * dropped silently. upload reads the cached bytes, puts one head line in front of them and posts
 * the result. It trims exactly the bytes it read, and only after a non-null answer, so events
 * appended during the send stay cached.
 */
package com.gardevia.android;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The stats SDK's event log: each event is one JSON line appended to the local cache
 * (LotusUploader); a realtime event, or a cache past 4 KB, asks the stats service
 * (com.android.service.CoreService) to upload, which hands the cache to the stats server and
 * trims what it took.
 */
public abstract class StatsTracker {
    /**
     * Set by setUserInfo and written as "user" in each upload head; while it is null the head has
     * no "user" key, since JSONObject.put with a null value removes the key.
     */
    private static String userInfo;

    static void setContext(Context context) {
        LotusStorage.setAppContext(context);
    }

    static void setUserInfo(String deviceId, String keyPairAsJson) {
        LotusStorage.setCachedDeviceId(deviceId);
        userInfo = keyPairAsJson;
    }

    static void postState(int state, boolean realtime) {
        postEvent(state, "S", "", 1L, realtime, false);
    }

    static void recordEvent(String name, String label, long count, boolean realtime) {
        // Custom events use type 1; state and page events use type 0.
        postEvent(1, name, label, count, realtime, false);
    }

    static void postEvent(int type, String name, String label, long count, boolean realtime, boolean unique) {
        postEventAt(type, name, label, count, realtime, unique, System.currentTimeMillis());
    }

    static void postEventAt(int type, String name, String label, long count, boolean realtime, boolean unique, long time) {
        Context context = LotusStorage.getAppContext();
        if (context == null) {
            return;
        }
        String line;
        try {
            // Keys are t type, n name, l label, c count, u unique, tm time and sid session id; a
            // null session id leaves sid out. The trailing newline keeps one event per line.
            line = new JSONObject().put("t", type).put("n", name).put("l", label).put("c", count)
                    .put("u", unique).put("tm", time).put("sid", LotusStorage.getSessionId()) + "\n";
        } catch (JSONException e) {
            Utils.logException(e);
            return;
        }
        int cached = LotusUploader.appendToCache(context, line.getBytes(StandardCharsets.UTF_8));
        // Only a realtime event, or an answer of 1 from appendToCache, starts the service.
        if (realtime || cached == 1) {
            Gardevia.startCoreService();
        }
    }

    /**
     * The stats service's work: sends the cached events, after a line with the service's extras
     * (appkey, channel, sdkv, sdkc, dev) and the user info, and trims them once the server has
     * them. Returns the server's answer, or null when nothing was sent or the send failed.
     */
    public static String upload(Context context, Bundle extras) {
        ByteArrayOutputStream events = new ByteArrayOutputStream();
        // length is the number of cache bytes read; the same count is written below and later
        // trimmed.
        int length = LotusUploader.readCacheFile(context, events);
        if (length <= 0) {
            return null;
        }
        JSONObject head = new JSONObject();
        try {
            if (extras != null) {
                for (String key : new String[]{"appkey", "channel", "sdkv", "sdkc", "dev"}) {
                    // getString gives null for a missing extra, and put then leaves that key out
                    // of the head.
                    head.put(key, extras.getString(key));
                }
            }
            head.put("user", userInfo);
        } catch (JSONException e) {
            Utils.logException(e);
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] headLine = (head + "\n").getBytes(StandardCharsets.UTF_8);
        data.write(headLine, 0, headLine.length);
        data.write(events.toByteArray(), 0, length);
        ParamProvider params = ParamProvider.getInstance();
        String answer = LotusUploader.postMessage(context, 0, data.toByteArray(), params.getHost(), params.getPort(),
                params.getPath(), "Gardevia/1.4.2.1.5");
        if (answer != null) {
            // Trimming only after an answer means a failed post keeps the events for the next
            // upload.
            LotusUploader.trimCache(context, length);
        }
        return answer;
    }

    public abstract String getPlatformName();
}
