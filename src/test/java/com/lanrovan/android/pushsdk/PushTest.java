/*
 * Exercises the push SDK against a local HTTP server that stores what it receives. Push ids from
 * Getui (channel 3) and Xiaomi (channel 4) must reach the push-id endpoint with the signed-in
 * user's token, and the local record must be marked uploaded. A Getui payload must be acknowledged
 * and then opened through UrlDistributor. Uploads happen off the test thread, so every wait polls
 * the stored JSON array, idling the main looper between tries, and the assertions read the array's
 * last element as the newest upload.
 */
package com.lanrovan.android.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.lanrovan.android.TestHost;
import com.lanrovan.android.loginregistersdk.LoginTests;
import com.lanrovan.android.pushsdk.data.PushInfo;
import com.lanrovan.android.pushsdk.data.PushMessage;
import com.lanrovan.android.pushsdk.data.source.local.LocalDataSource;
import com.lanrovan.android.pushsdk.service.GeTuiIntentService;
import com.lanrovan.lib.link.UrlDistributor;

import com.lanrovan.lib.common.sdk.SDKManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The start registers with Getui, the client id is uploaded to the push
     * server once, and a message is acknowledged and opened as lanrovan://handleNotification.
     */
    @Test
    public void clientIdIsUploadedAndMessagesOpen() throws Exception {
        TestHost.ensure();
        Application app = RuntimeEnvironment.getApplication();
        // The intent this reads is the one the SDK start queued; without that start, the assert in
        // receiveClientId fails.
        String clientId = receiveClientId(app);
        // StubServer.start gives the local base URL for the push host. Reading this path returns
        // the uploads stored so far as a JSON array.
        String server = StubServer.start().get("https://push.example") + "/msg/user/pushid";
        await(server, clientId);
        JSONArray stored = new JSONArray(read(server));
        JSONObject entry = stored.getJSONObject(stored.length() - 1);
        assertEquals(clientId, entry.getString("pushId"));
        // Channel type 3 is the one the Getui id is stored under, matching getPushInfo(3) below.
        assertEquals("3", entry.getString("channelType"));
        assertEquals(SDKManager.getInstance().getExtractor().getAccessToken(), entry.getString("token"));
        // The local uploaded flag is polled the same way as the server, up to about 5 s, because
        // it can still be unset when the upload is first seen.
        for (int i = 0; i < 100 && !LocalDataSource.getInstance().getSdkInfo().getPushInfo(3).isUploaded(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        PushInfo local = LocalDataSource.getInstance().getSdkInfo().getPushInfo(3);
        assertTrue(local.isUploaded());

        final List<PushMessage> opened = new ArrayList<PushMessage>();
        // Catches the open of handleNotification under the lanrovan scheme; the data it is handed
        // is the parsed PushMessage.
        UrlDistributor.registerWithoutSdk((context, url, data) -> {
            opened.add((PushMessage) data);
            return null;
        }, "handleNotification", "lanrovan");
        // The payload is the message JSON. The test expects description to become the content, url
        // the URL, and custom_content.newsId the news id, while the task and message ids go into
        // the acknowledgement.
        Intent message = new Intent(app, GeTuiIntentService.class)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, ("{\"title\":\"Hi\",\"description\":\"New reply\","
                        + "\"url\":\"lanrovan://thread?id=7\",\"custom_content\":{\"newsId\":\"7\"}}").getBytes("UTF-8"))
                .putExtra(GTIntentService.EXTRA_TASK_ID, "task-1").putExtra(GTIntentService.EXTRA_MESSAGE_ID, "msg-1");
        Robolectric.buildService(GeTuiIntentService.class, message).create().startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The acknowledgement is recorded as the task id, message id and action code, joined by
        // slashes.
        assertTrue(PushManager.getInstance().getFeedback().contains("task-1/msg-1/90001"));
        assertEquals(1, opened.size());
        assertEquals("New reply", opened.get(0).getContent());
        assertEquals("lanrovan://thread?id=7", opened.get(0).getUrl());
        assertEquals("7", opened.get(0).getNewsId());
    }

    /** The registration id that Xiaomi push hands the app's receiver is uploaded. */
    @Test
    public void xiaomiRegistrationIdIsUploaded() throws Exception {
        TestHost.ensure();
        Application app = RuntimeEnvironment.getApplication();
        String server = StubServer.start().get("https://push.example") + "/msg/user/pushid";
        // Registering with Xiaomi push should lead the app's receiver to get a registration id,
        // which is then uploaded under channel 4.
        MiPushClient.register(app, "app-id", "app-key");
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for a channel-4 upload specifically, since the stored array may also hold uploads
        // for other channels.
        for (int i = 0; i < 100 && !read(server).contains("\"channelType\":\"4\""); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONArray stored = new JSONArray(read(server));
        JSONObject entry = stored.getJSONObject(stored.length() - 1);
        assertEquals("4", entry.getString("channelType"));
        // The uploaded id must equal the one the SDK stored locally for channel 4.
        assertEquals(LocalDataSource.getInstance().getSdkInfo().getPushInfo(4).getPushId(), entry.getString("pushId"));
    }

    /**
     * The push SDK's start registers its foreground callbacks: once the app returns to the
     * foreground after another user signed in, the client id is uploaded again under that user.
     */
    @Test
    public void returnToForegroundUploadsIdsUnderTheSignedInUser() throws Exception {
        TestHost.ensure();
        Application app = RuntimeEnvironment.getApplication();
        String server = StubServer.start().get("https://push.example") + "/msg/user/pushid";
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        String clientId = receiveClientId(app);
        await(server, clientId);
        // The process reports background importance, so the app counts as in the background once
        // the screen stops.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        screen.pause().stop();

        // Signs in a second user, which changes the access token the next upload carries.
        LoginTests.login(null, "tester2");
        String token = SDKManager.getInstance().getExtractor().getAccessToken();
        // Restarting the screen is the return to the foreground. Waiting on the new token tells
        // the re-upload apart from the first one.
        screen.restart();
        await(server, token);
        JSONArray stored = new JSONArray(read(server));
        JSONObject entry = stored.getJSONObject(stored.length() - 1);
        assertEquals(token, entry.getString("token"));
        assertEquals(clientId, entry.getString("pushId"));
    }

    /** Runs GeTuiIntentService with the client id that the start handed it; returns the id. */
    private static String receiveClientId(Application app) {
        Intent started = null;
        // Drains every started service and keeps the last GeTuiIntentService intent, skipping
        // intents for other services.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (GeTuiIntentService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertNotNull("the start hands Getui's client id to GeTuiIntentService", started);
        // Running the service with that intent delivers the client id, which the upload then
        // carries.
        Robolectric.buildService(GeTuiIntentService.class, started).create().startCommand(0, 1);
        return started.getStringExtra(GTIntentService.EXTRA_CLIENT_ID);
    }

    private static void await(String server, String text) throws Exception {
        // Tries up to 100 times, 50 ms apart (about 5 s). On timeout it returns quietly and leaves
        // the asserts that follow to fail.
        for (int i = 0; i < 100 && !read(server).contains(text); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token; an empty body
            // throws NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
