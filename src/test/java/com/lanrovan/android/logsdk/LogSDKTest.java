/*
 * Checks the log SDK end to end: LogSDK.log writes rows into MLogStoreMgr's SQLite store,
 * UploadEngine's loop sends them to the log URL, and rows leave the store only once an upload
 * succeeds. The test first points the SDK at a path the server refuses so the rows must stay, then
 * restores the real path and waits for the store to empty and the server to list them. A batch tag
 * unique to each run lets stored and received count only this test's logs in a store and server
 * other tests share.
 */
package com.lanrovan.android.logsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrovan.android.TestHost;
import com.lanrovan.android.logsdk.model.MLog;
import com.lanrovan.android.logsdk.store.MLogStoreMgr;
import com.lanrovan.android.logsdk.upload.UploadEngine;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LogSDKTest {

    /** Logs are buffered in SQLite, uploaded gzip+AES to the log server and then deleted. */
    @Test
    public void logsReachTheServerAndLeaveTheStore() throws Exception {
        TestHost.ensure();
        // start returns a map of known base URLs to the local server's addresses; the log endpoint
        // hangs off the monitor one.
        String server = StubServer.start().get("https://common.monitor.example") + "/client/api/logs";
        // nanoTime makes the tag differ between runs, so logs left by earlier runs are never
        // counted.
        String batch = "batch-" + System.nanoTime();
        // Kept so the finally block can put the SDK's URL back.
        String logUrl = LogSDK.getLogUrl();
        MLogStoreMgr store = MLogStoreMgr.getInstance(SDKManager.getInstance().getContext());
        // The upload loop is a process-wide singleton; Robolectric empties the loopers' queues
        // after each test, so the loop is started again here.
        UploadEngine.getInstance().start();
        try {
            LogSDK.setLogUrl("https://common.monitor.example/client/api/nothing-here");
            for (int i = 0; i < 5; i++) {
                LogSDK.log(0, "{\"MONITOR_TYPE\":\"" + batch + "\",\"n\":" + i + "}");
            }
            // Advancing zero seconds only polls until all five logs have been written to the
            // store.
            waitFor(() -> stored(store, batch) == 5, 0);
            // A refused upload keeps the rows for the next pass.
            waitFor(() -> false, 301);
            assertEquals(5, stored(store, batch));
            assertEquals(0, received(server, batch).size());

            LogSDK.setLogUrl("https://common.monitor.example/client/api/logs");
            // Advancing again lets the next pass upload to the good path and delete the rows.
            waitFor(() -> stored(store, batch) == 0, 301);
        } finally {
            // Restored even on failure, falling back to the real path when none was set, so later
            // tests still upload.
            LogSDK.setLogUrl(logUrl == null ? "https://common.monitor.example/client/api/logs" : logUrl);
        }
        assertEquals(0, stored(store, batch));
        List<JSONObject> logs = received(server, batch);
        assertEquals(5, logs.size());
        // Received in the order logged: the fifth entry carries n = 4.
        assertEquals(4, logs.get(4).getInt("n"));
    }

    private static int stored(MLogStoreMgr store, String batch) {
        // Flushing first moves buffered logs into the database so the count sees all five.
        store.flush();
        int count = 0;
        for (MLog log : store.getLogs(10000)) {
            count += log.getContent().contains(batch) ? 1 : 0;
        }
        return count;
    }

    private static List<JSONObject> received(String server, String batch) throws Exception {
        JSONArray logs = new JSONArray(read(server));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < logs.length(); i++) {
            if (batch.equals(logs.getJSONObject(i).optString("MONITOR_TYPE"))) {
                found.add(logs.getJSONObject(i));
            }
        }
        return found;
    }

    interface Condition {
        boolean met() throws Exception;
    }

    /**
     * Advances the clock once, then polls up to 60 times, 50 ms apart, idling the main looper
     * between polls; it returns silently when time runs out, so callers assert afterwards.
     */
    private static void waitFor(Condition condition, int advanceSeconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(advanceSeconds));
        for (int i = 0; i < 60 && !condition.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole stream one token, so next returns the entire body.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
