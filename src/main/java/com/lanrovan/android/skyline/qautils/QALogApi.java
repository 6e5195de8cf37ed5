/*
 * A process-wide singleton that keeps at most 100 event property objects in arrival order and
 * debug-logs each one with its event name.
 */
package com.lanrovan.android.skyline.qautils;

import com.lanrovan.lib.common.assist.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a copy of the last tracked events for QA (Config.setQALoggingEnabled).
 */
public final class QALogApi {

    private static final int MAX_LOGS = 100;
    private static final QALogApi INSTANCE = new QALogApi();

    private final List<JSONObject> logs = new ArrayList<JSONObject>();

    private QALogApi() {
    }

    public static QALogApi getInstance() {
        return INSTANCE;
    }

    public synchronized void addLog(String eventName, JSONObject properties) {
        Log.d("QALogApi", eventName + " " + properties);
        // At the cap the oldest entry is dropped first: with 100 stored, the next call removes
        // index 0 and the size stays 100. Only the properties are kept, not the name.
        if (logs.size() == MAX_LOGS) {
            logs.remove(0);
        }
        logs.add(properties);
    }
}
