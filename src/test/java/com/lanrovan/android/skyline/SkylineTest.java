/*
 * Sends one uniquely named event through Skyline and polls the analytics server stub until the
 * event arrives. It then checks the user, app, project and caller facts attached to it.
 * StubServer.start() maps service URLs to their stub addresses. Reading the stub's "/sa" path
 * returns the events received so far as a JSON array.
 */
package com.lanrovan.android.skyline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrovan.android.TestHost;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SkylineTest {

    /** A tracked event reaches the analytics server with the user, app and caller facts. */
    @Test
    public void eventReachesTheServerWithTheCommonProperties() throws Exception {
        TestHost.ensure();
        String server = StubServer.start().get("http://sensordata.staging.example/sensor") + "/sa";
        // nanoTime makes the name unique, so an event from an earlier test or run cannot match.
        String name = "skl_test_" + System.nanoTime();

        Skyline.trackEventAndFlush(name, true);

        JSONObject event = null;
        // Up to 100 polls 50 ms apart, about 5 s. The main looper is idled each time so that any
        // flush work posted there can run.
        for (int i = 0; i < 100 && event == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            JSONArray events = new JSONArray(read(server));
            for (int j = 0; j < events.length(); j++) {
                if (name.equals(events.getJSONObject(j).getString("event"))) {
                    event = events.getJSONObject(j);
                }
            }
        }
        assertNotNull("event not received", event);
        HostInfoExtractor host = SDKManager.getInstance().getExtractor();
        String user = String.valueOf(host.getUserId());
        JSONObject properties = event.getJSONObject("properties");
        // Which property carries the user id depends on whether the host reports a logged-in user.
        assertEquals(user, properties.getString(host.isLoggedIn() ? "skl_login_id" : "skl_anonymous_id"));
        assertEquals("community@1.0.0", properties.getString("skl_wax_app"));
        assertEquals("skyline", event.getString("project"));
        // "$lib_detail" starts with the calling class, then "##", then the test method's name;
        // only a prefix of the method name is matched.
        assertTrue(properties.getString("$lib_detail").startsWith(SkylineTest.class.getName() + "##eventReaches"));
        if (host.isLoggedIn()) {
            assertEquals(user, event.getString("distinct_id"));
        }
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // With the "\\A" delimiter, next() returns the whole body in one token. An empty body
            // throws NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
