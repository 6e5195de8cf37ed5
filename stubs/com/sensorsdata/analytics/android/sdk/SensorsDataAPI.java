package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Sensors Analytics SDK (not served by Maven Central). Tracked events are queued
 * with their time and distinct id (the login id, else an anonymous id) and posted as a JSON array
 * to the server URL on flush, or 15 s after the first queued event.
 */
public class SensorsDataAPI {

    public enum DebugMode {
        DEBUG_OFF,
        DEBUG_AND_TRACK
    }

    private static final long FLUSH_INTERVAL = 15000;

    private static SensorsDataAPI instance;

    private final String serverUrl;
    private final String anonymousId = UUID.randomUUID().toString();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private JSONArray queue = new JSONArray();
    private volatile String loginId;

    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    private SensorsDataAPI(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * debugMode is ignored; in the SDK, DEBUG_AND_TRACK sends each event at once.
     */
    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverUrl, DebugMode debugMode) {
        if (instance == null) {
            instance = new SensorsDataAPI(serverUrl);
        }
        return instance;
    }

    public static synchronized SensorsDataAPI sharedInstance() {
        return instance;
    }

    public synchronized void track(String eventName, JSONObject properties) {
        try {
            // Unlike the SDK, no type field or preset properties such as $os are added.
            queue.put(new JSONObject().put("event", eventName).put("time", System.currentTimeMillis())
                    .put("distinct_id", loginId != null ? loginId : anonymousId)
                    .put("properties", properties == null ? new JSONObject() : properties));
        } catch (JSONException e) {
            return;
        }
        if (queue.length() == 1) {
            handler.postDelayed(flushTask, FLUSH_INTERVAL);
        }
    }

    public void flush() {
        final JSONArray batch;
        synchronized (this) {
            handler.removeCallbacks(flushTask);
            batch = queue;
            // The queue is held only in memory, so a failed post drops the batch; the SDK keeps
            // events in a database.
            queue = new JSONArray();
        }
        if (batch.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(batch.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    android.util.Log.w("SensorsDataAPI", "events not sent", e);
                }
            }
        }, "SensorsDataAPI.flush").start();
    }

    public void login(String loginId) {
        this.loginId = loginId;
    }

    public void logout() {
        loginId = null;
    }

    public String getLoginId() {
        return loginId;
    }
}
