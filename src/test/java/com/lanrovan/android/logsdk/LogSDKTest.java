package com.lanrovan.android.logsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrovan.android.TestHost;
import com.lanrovan.android.logsdk.store.MLogStoreMgr;
import com.lanrovan.android.logsdk.upload.UploadEngine;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LogSDKTest {

    /** G-24: logs are buffered in SQLite, uploaded gzip+AES to the log server and then deleted. */
    @Test
    public void logsReachTheServerAndLeaveTheStore() throws Exception {
        TestHost.ensure();
        String server = StubServer.start().get("https://common.monitor.example") + "/client/api/logs";
        int before = new JSONArray(read(server)).length();

        LogSDK.setLogUrl("https://common.monitor.example/client/api/nothing-here");
        for (int i = 0; i < 5; i++) {
            LogSDK.log(0, "{\"MONITOR_TYPE\":\"test\",\"n\":" + i + "}");
        }
        MLogStoreMgr store = MLogStoreMgr.getInstance(SDKManager.getInstance().getContext());
        // The upload loop is a process-wide singleton; Robolectric empties the loopers' queues
        // after each test, so the loop is started again here.
        UploadEngine.getInstance().start();
        waitFor(() -> store.getCount() == 5, 0);
        // A refused upload keeps the rows for the next pass.
        waitFor(() -> false, 301);
        assertEquals(5, store.getCount());
        assertEquals(before, new JSONArray(read(server)).length());

        LogSDK.setLogUrl("https://common.monitor.example/client/api/logs");
        waitFor(() -> store.getCount() == 0, 301);
        assertEquals(0, store.getCount());
        JSONArray logs = new JSONArray(read(server));
        assertEquals(before + 5, logs.length());
        assertEquals(4, logs.getJSONObject(logs.length() - 1).getInt("n"));
    }

    interface Condition {
        boolean met() throws Exception;
    }

    private static void waitFor(Condition condition, int advanceSeconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(advanceSeconds));
        for (int i = 0; i < 60 && !condition.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
