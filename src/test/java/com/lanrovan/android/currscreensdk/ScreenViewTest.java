/*
 * Tests the splash ad view ScreenView with CurrScreenSDK, against the server StubServer.start()
 * returns. In the first test the ad is uploaded with an HTTP PUT, fetched and cached while a first
 * ScreenView is shown, and then shown by a second one. ScreenView.SplashStore holds static state
 * that both tests read and write, so each test sets what it needs before polling it. The polls
 * sleep and idle the main looper in turns, because results arrive asynchronously and are applied
 * through posted work.
 */
package com.lanrovan.android.currscreensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import com.lanrovan.android.TestHost;
import com.lanrovan.android.currscreensdk.vo.CurrScreenSDKData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScreenViewTest {

    /**
     * Image bytes sent as the ad's picture; the second ScreenView must turn them into a bitmap.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H',
            'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0, (byte) 0x90, 'w', 'S', (byte) 0xde, 0, 0, 0, 12,
            'I', 'D', 'A', 'T', 8, (byte) 0xd7, 99, (byte) 0xf8, (byte) 0xcf, (byte) 0xc0, 0, 0, 3, 1, 1, 0, 24,
            (byte) 0xdd, (byte) 0x8d, (byte) 0xb0, 0, 0, 0, 0, 'I', 'E', 'N', 'D', (byte) 0xae, 'B', '`', (byte) 0x82};

    /** The screen asks the server for an ad, caches its picture and shows it the next time. */
    @Test
    public void fetchesCachesAndShowsTheAd() throws Exception {
        TestHost.ensure();
        // The screen endpoint comes from the monitor base by replacing /monitor with /screen.
        String base = StubServer.start().get("https://common.monitor.example").replace("/monitor", "/screen");
        // expireTime is in seconds and set one hour ahead, so the ad is still valid when the test
        // checks it.
        long expire = System.currentTimeMillis() / 1000 + 3600;
        // The ad's type, click target and expiry go in the query and the image in the body. A 200
        // response must come back before the SDK is initialised.
        HttpURLConnection put = (HttpURLConnection) new URL(base + "/banner?type=3&url=lanrovan://promo&expireTime="
                + expire).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(PNG);
        }
        assertEquals(200, put.getResponseCode());
        // The first argument is 3, as in the upload's type=3; the failing test uses 9.
        CurrScreenSDK.init(RuntimeEnvironment.getApplication(), new CurrScreenSDKData(3, base));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new ScreenView(activity));
        // Up to 100 rounds of 50 ms, about 5 s, until the store reports a valid picture.
        for (int i = 0; i < 100 && !ScreenView.SplashStore.isPicValid(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ScreenView.SplashStore.isPicValid());
        assertEquals("lanrovan://promo", ScreenView.SplashStore.getPicMsg());

        ScreenView next = new ScreenView(activity);
        activity.setContentView(next);
        // A fresh ScreenView shows the stored picture, so its ImageView must hold a bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) next.findViewById(R.id.ad_image)).getDrawable()).getBitmap());

        final List<String> events = new ArrayList<String>();
        ISettings settings = next.getSetting();
        settings.setOnScreenClickListener(url -> events.add("click " + url));
        settings.setOnSkipListener(() -> events.add("skip"));
        settings.setOnTimeUpListener(() -> events.add("time up"));
        // With a 3000 ms duration, after 1200 ms the skip button's text must start with 跳过
        // followed by a space.
        settings.setDuration(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Button skip = next.findViewById(R.id.button_skip);
        assertTrue(skip.getText().toString().startsWith("跳过 "));
        next.findViewById(R.id.ad_click_effect_view).performClick();
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The picture click reports its target. The skip click and the 3 s idle afterwards must
        // add neither a skip nor a time up event.
        assertEquals("[click lanrovan://promo]", events.toString());
    }

    /** A failed ad request drops the cached ad. */
    @Test
    public void failedRequestClearsTheAd() throws Exception {
        TestHost.ensure();
        String base = StubServer.start().get("https://common.monitor.example").replace("/monitor", "/screen");
        CurrScreenSDK.init(RuntimeEnvironment.getApplication(), new CurrScreenSDKData(9, base));
        // The old address is set before and again after the view is built, so it is non-empty when
        // polling starts; only the failed request may clear it.
        ScreenView.SplashStore.setPicUrl("http://127.0.0.1:1/old.png");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new ScreenView(activity));
        ScreenView.SplashStore.setPicUrl("http://127.0.0.1:1/old.png");
        // Polls until the failed request has emptied the address, then checks that the picture is
        // no longer valid.
        for (int i = 0; i < 100 && !ScreenView.SplashStore.getPicUrl().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ScreenView.SplashStore.isPicValid());
        assertEquals("", ScreenView.SplashStore.getPicUrl());
    }
}
