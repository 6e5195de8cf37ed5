package com.gardevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.service.CoreService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GardeviaBackend;


/** The stats SDK as the app runs it, on the stats server of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class GardeviaStatsTest {

    /** E-48: a network change reaches the receiver, which starts the stats service with the app's facts. */
    @Test
    public void networkChangeStartsTheStatsService() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        Intent service = startedStatsService(app);
        assertNotNull(service);
        assertEquals("1.4.2.1.5", service.getStringExtra("sdkv"));
        assertTrue(service.getStringExtra("dev").startsWith("robolectric,"));
    }

    /** H-36: a session's resume and pause are cached, uploaded by the stats service and then trimmed. */
    @Test
    public void sessionEventsAreUploadedOnceByTheStatsService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = Robolectric.buildActivity(Activity.class).get();
        int before = GardeviaBackend.EVENTS.size();
        Gardevia.initialize(app);
        Gardevia.resume(page);
        Gardevia.pause(page);

        Intent service = startedStatsService(app);
        Robolectric.buildService(CoreService.class, service).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        while (GardeviaBackend.EVENTS.size() < before + 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(before + 3, GardeviaBackend.EVENTS.size());
        assertTrue(GardeviaBackend.EVENTS.get(before + 1).contains("\"n\":\"R\""));
        assertTrue(GardeviaBackend.EVENTS.get(before + 2).contains("\"n\":\"P\"")
                && GardeviaBackend.EVENTS.get(before + 2).contains(Activity.class.getName()));

        File cache = new File(app.getFilesDir(), "gardevia.s");
        while (cache.length() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Robolectric.buildService(CoreService.class, service).create().startCommand(0, 2);
        Thread.sleep(300);
        assertEquals(before + 3, GardeviaBackend.EVENTS.size());
    }

    /** The last start of the stats service among the services the app has started. */
    private static Intent startedStatsService(Application app) {
        Intent found = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (CoreService.class.getName().equals(started.getComponent().getClassName())) {
                found = started;
            }
        }
        return found;
    }
}
