/*
 * Tests PointSDK's delivery against the local stub server. Setup makes sure SDKManager has a
 * signed-in host, starts the stub server and initialises the SDK with a stats key. Each test
 * tracks events, then await polls the server's record of a path until an entry carries the
 * expected value. The session test also checks that the SDK's local database empties once the
 * uploads are done.
 */
package com.jalvotra.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanrovan.android.TestHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PointTest {

    private String server;

    @Before
    public void startPoints() throws Exception {
        TestHost.ensure();
        // The base address the stub serves for the money host.
        server = StubServer.start().get("https://money.example");
        // The start's call, with a stats key of the host's.
        PointSDK.init(true, null, "point-test-key", true);
    }

    /** An event goes to the stats channels; with remote copies on, to the log server. */
    @Test
    public void eventReachesTheEventLogServer() throws Exception {
        PointSDK.setEnabled(true);
        try {
            // The nanoTime suffix keeps the key unique, so await can't match an event an earlier
            // run left.
            String key = "tap_" + System.nanoTime();
            PointSDK.track(key, "p1");
            JSONObject log = await("/sakura/api/logs", "event_code", key);
            assertEquals("point-test-key", log.getString("app_key"));
            assertEquals("p1", log.getJSONObject("params").getString("param"));
            assertEquals("event", log.getJSONObject("params").getString("event_type"));
        } finally {
            // Turned back off so later tests send no remote copies.
            PointSDK.setEnabled(false);
        }
    }

    /**
     * A session's start uploads the stored BI actions and records the visit, which is
     * uploaded too; uploaded rows leave the database.
     */
    @Test
    public void sessionStartUploadsActionsAndTheVisit() throws Exception {
        PointRouter.register(50219, "fundChooseButtonClickedEvent");
        PointSDK.track(50219, "fund");
        PointSDK.track(50220, "unregistered");
        // Only 50219 was registered with PointRouter, so only its action is stored.
        assertEquals(1, PointSDK.getDbHelper().queryUserActions().size());

        // Starting an activity begins a session, which triggers the uploads.
        Robolectric.buildActivity(Activity.class).setup();

        JSONObject action = await("/upload/useraction", "parameter", "fund");
        assertEquals(50219, action.getInt("actionKey"));
        // The uid of the signed-in host user.
        assertEquals(1001, action.getLong("uid"));
        assertNotNull(await("/trackUV", "eventCode", "fk_100001"));
        // Up to 100 tries 50 ms apart, about five seconds, for both tables to empty before the
        // asserts.
        for (int i = 0; i < 100 && !(PointSDK.getDbHelper().queryUserActions().isEmpty()
                && PointSDK.getDbHelper().queryVisitors().isEmpty()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(PointSDK.getDbHelper().queryUserActions().isEmpty());
        assertTrue(PointSDK.getDbHelper().queryVisitors().isEmpty());
    }

    /** The last entry the server kept at that path whose field has that value. */
    private JSONObject await(String path, String field, String value) throws Exception {
        for (int i = 0; i < 100; i++) {
            JSONArray kept;
            try (InputStream in = new URL(server + path).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                // The "\\A" delimiter makes the whole body one token, which is parsed as a JSON
                // array.
                kept = new JSONArray(scanner.useDelimiter("\\A").next());
            }
            // Searched from the end, so the newest match wins.
            for (int j = kept.length() - 1; j >= 0; j--) {
                if (value.equals(kept.getJSONObject(j).optString(field))) {
                    return kept.getJSONObject(j);
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After 100 tries, about five seconds, the test fails naming what it looked for.
        throw new AssertionError("nothing at " + path + " with " + field + "=" + value);
    }
}
