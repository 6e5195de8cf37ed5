/*
 * Robolectric never runs a started service on its own. startedStatsService therefore drains the
 * app's started-service intents to find CoreService's, and upload builds CoreService from that
 * intent and calls onStartCommand by hand. upload then polls until the service's upload thread
 * calls stopSelf with the same start id. GardeviaBackend.EVENTS keeps events from earlier tests,
 * so event counts are taken relative to the size recorded before the session.
 */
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

    /** A network change reaches the receiver, which starts the stats service with the app's facts. */
    @Test
    public void networkChangeStartsTheStatsService() {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is delivered on the main looper, so idle() is needed before the receiver
        // has started the service.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        Intent service = startedStatsService(app);
        assertNotNull(service);
        assertEquals("1.4.2.1.5", service.getStringExtra("sdkv"));
        assertTrue(service.getStringExtra("dev").startsWith("robolectric,"));
    }

    /**
     * A session with the page the point SDK records is cached, uploaded by the stats service
     * and then trimmed. The page is the test's own, so no page left by another test counts.
     */
    @Test
    public void sessionEventsAreUploadedOnceByTheStatsService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = Robolectric.buildActivity(Activity.class).get();
        // Events from earlier tests stay in the list, so only the ones added after this index are
        // checked.
        int before = GardeviaBackend.EVENTS.size();
        // initialize, resume, onPageStart and pause produce three events in order: S, R carrying
        // the page name, and P carrying it too.
        Gardevia.initialize(app);
        Gardevia.resume(page);
        Gardevia.onPageStart("statsTestPage");
        Gardevia.pause(page);

        Intent service = startedStatsService(app);
        upload(service, 1);
        assertEquals(before + 3, GardeviaBackend.EVENTS.size());
        assertTrue(GardeviaBackend.EVENTS.get(before).contains("\"n\":\"S\""));
        assertTrue(GardeviaBackend.EVENTS.get(before + 1).contains("\"n\":\"R\"")
                && GardeviaBackend.EVENTS.get(before + 1).contains("statsTestPage"));
        assertTrue(GardeviaBackend.EVENTS.get(before + 2).contains("\"n\":\"P\"")
                && GardeviaBackend.EVENTS.get(before + 2).contains("statsTestPage"));

        // After the upload, the cache file gardevia.s is emptied to zero bytes.
        assertEquals(0, new File(app.getFilesDir(), "gardevia.s").length());
        // A second start with id 2 finds nothing cached, so the event count does not change.
        upload(service, 2);
        assertEquals(before + 3, GardeviaBackend.EVENTS.size());
    }

    /** Starts the stats service and waits until its upload thread has stopped it. */
    private static void upload(Intent intent, int startId) throws Exception {
        CoreService service = Robolectric.buildService(CoreService.class, intent).create().get();
        service.onStartCommand(intent, 0, startId);
        // Waits until stopSelf has been called with this start id. At 20000 rounds of 10 ms, the
        // wait is capped at about 200 s.
        for (int round = 0; shadowOf(service).getStopSelfId() != startId; round++) {
            assertTrue("the upload did not end", round < 20000);
            Thread.sleep(10);
        }
    }

    /** The last start of the stats service among the services the app has started. */
    private static Intent startedStatsService(Application app) {
        Intent found = null;
        // getNextStartedService consumes each intent, so a later call cannot see these again. The
        // last CoreService start wins, and the method returns null if there was none.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (CoreService.class.getName().equals(started.getComponent().getClassName())) {
                found = started;
            }
        }
        return found;
    }
}
