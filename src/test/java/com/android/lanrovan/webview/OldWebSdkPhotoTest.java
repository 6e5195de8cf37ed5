/*
 * Checks the old screen's photo upload from end to end. The page asks through a takephoto URL, the
 * screen starts a picker, and the picked file is posted to the URL the page gave. A local HTTP
 * server receives the upload and records its size. The test then waits for the screen to load the
 * page's refreshImage script for the same imageId.
 */
package com.android.lanrovan.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.lanrovan.wacwebview.WvWebViewActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The old web SDK's photo upload. The photo goes through the multimedia repository, which the
 * forum lib's launcher sets up: out of test compilation until that launcher is in the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPage.ShadowPageWebView.class)
public class OldWebSdkPhotoTest {
    private WvWebViewActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        WebPage.start();
        // Reuses the old screen test's opener, so the page is loaded and its WebView found as
        // there.
        activity = OldWebSdkTest.openScreen(OldWebSdkTest.PAGE);
        webView = OldWebSdkTest.find(activity.getWindow().getDecorView());
    }

    /** A photo picked for the page is uploaded to the page's URL, then the page refreshes the image. */
    @Test
    public void pickedPhotoIsUploadedAndThePageRefreshesIt() throws Exception {
        // The screen is shown mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final List<Integer> received = new ArrayList<Integer>();
        // Bound to loopback on port 0, so the system picks a free port, which is read back below.
        HttpServer pageServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pageServer.createContext("/upload", exchange -> {
            // Records the body size and answers with an image URL in the JSON shape the screen
            // reads.
            received.add(exchange.getRequestBody().readAllBytes().length);
            byte[] answer = "{\"url\":\"https://img.example/7.jpg\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        pageServer.start();
        try {
            // An 8x8 JPEG in the cache gives the upload a real, non-empty body.
            File picture = new File(activity.getCacheDir(), "picked.jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            String upload = "http://127.0.0.1:" + pageServer.getAddress().getPort() + "/upload";
            // The URL protocol claims the takephoto link. The upload URL is encoded so its colon
            // and slashes survive inside the url parameter.
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                    "lanrovan://takephoto?type=1&imageId=img7&url=" + Uri.encode(upload)));
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // Answers the picker with the file's URI.
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            // The upload finishes asynchronously. The loop sleeps and drains the main looper until
            // the refresh script appears, giving up after 250 rounds of 20 ms, about 5 s.
            for (int i = 0; i < 250 && !WebPage.loads().contains("javascript:refreshImage(\"img7\");"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // received.get(0) fails when no request arrived at all.
            assertTrue(received.get(0) > 0);
            assertTrue(WebPage.loads().contains("javascript:refreshImage(\"img7\");"));
        } finally {
            // The server stops even when an assertion fails, which frees its port.
            pageServer.stop(0);
        }
    }

}
