package com.lanrovan.android.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.lanrovan.android.TestHost;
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

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * G-30, G-27, G-28: the start registers with Getui, the client id is uploaded to the push
     * server once, and a message is acknowledged and opened as lanrovan://handleNotification.
     */
    @Test
    public void clientIdIsUploadedAndMessagesOpen() throws Exception {
        TestHost.ensure();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (GeTuiIntentService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertNotNull("the start hands Getui's client id to GeTuiIntentService", started);
        String clientId = started.getStringExtra(GTIntentService.EXTRA_CLIENT_ID);
        Robolectric.buildService(GeTuiIntentService.class, started).create().startCommand(0, 1);

        String server = StubServer.start().get("https://push.example") + "/msg/user/pushid";
        for (int i = 0; i < 100 && !read(server).contains(clientId); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONArray stored = new JSONArray(read(server));
        JSONObject entry = stored.getJSONObject(stored.length() - 1);
        assertEquals(clientId, entry.getString("pushId"));
        assertEquals("3", entry.getString("channelType"));
        assertEquals(SDKManager.getInstance().getExtractor().getAccessToken(), entry.getString("token"));
        for (int i = 0; i < 100 && !LocalDataSource.getInstance().getSdkInfo().getPushInfo(3).isUploaded(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        PushInfo local = LocalDataSource.getInstance().getSdkInfo().getPushInfo(3);
        assertTrue(local.isUploaded());

        final List<PushMessage> opened = new ArrayList<PushMessage>();
        UrlDistributor.registerWithoutSdk((context, url, data) -> {
            opened.add((PushMessage) data);
            return null;
        }, "handleNotification", "lanrovan");
        Intent message = new Intent(app, GeTuiIntentService.class)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, ("{\"title\":\"Hi\",\"description\":\"New reply\","
                        + "\"url\":\"lanrovan://thread?id=7\",\"custom_content\":{\"newsId\":\"7\"}}").getBytes("UTF-8"))
                .putExtra(GTIntentService.EXTRA_TASK_ID, "task-1").putExtra(GTIntentService.EXTRA_MESSAGE_ID, "msg-1");
        Robolectric.buildService(GeTuiIntentService.class, message).create().startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PushManager.getInstance().getFeedback().contains("task-1/msg-1/90001"));
        assertEquals(1, opened.size());
        assertEquals("New reply", opened.get(0).getContent());
        assertEquals("lanrovan://thread?id=7", opened.get(0).getUrl());
        assertEquals("7", opened.get(0).getNewsId());
    }

    /** G-29: the registration id that Xiaomi push hands the app's receiver is uploaded. */
    @Test
    public void xiaomiRegistrationIdIsUploaded() throws Exception {
        TestHost.ensure();
        Application app = RuntimeEnvironment.getApplication();
        String server = StubServer.start().get("https://push.example") + "/msg/user/pushid";
        MiPushClient.register(app, "app-id", "app-key");
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && !read(server).contains("\"channelType\":\"4\""); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONArray stored = new JSONArray(read(server));
        JSONObject entry = stored.getJSONObject(stored.length() - 1);
        assertEquals("4", entry.getString("channelType"));
        assertEquals(LocalDataSource.getInstance().getSdkInfo().getPushInfo(4).getPushId(), entry.getString("pushId"));
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
