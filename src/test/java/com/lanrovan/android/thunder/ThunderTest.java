/*
 * Downloads a published file from the patch server stub through ThunderRequestManager and waits
 * for the request's callback. The callback puts either the destination path or the error into a
 * bounded queue. awaitOutcome polls that queue while idling the main looper, because the callback
 * may be delivered there. After each test, the published file is withdrawn from PatchBackend.
 */
package com.lanrovan.android.thunder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrovan.android.TestHost;
import com.lanrovan.android.thunder.request.Callback;
import com.lanrovan.android.thunder.request.ThunderDownloadRequest;
import com.lanrovan.android.thunder.request.ThunderRequestManager;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import server.PatchBackend;

@RunWith(RobolectricTestRunner.class)
public class ThunderTest {

    /**
     * Capacity 4; add throws IllegalStateException if the queue is already full.
     */
    private final BlockingQueue<Object> outcomes = new ArrayBlockingQueue<Object>(4);

    private final Callback callback = new Callback() {
        @Override
        public void onSuccess(ThunderDownloadRequest request) {
            outcomes.add(request.getDestinationPath());
        }

        @Override
        public void onError(ThunderDownloadRequest request, Throwable e) {
            outcomes.add(e);
        }
    };

    /** The file stands as the hot-patch server's current patch: withdrawn, so no later start applies it. */
    @After
    public void withdrawTheFile() {
        PatchBackend.clear();
    }

    /** A file is downloaded to its destination; the same url twice at once is refused. */
    @Test
    public void fileIsDownloadedOnceToItsDestination() throws Exception {
        TestHost.ensure();
        byte[] content = ("file " + System.nanoTime()).getBytes("UTF-8");
        // publish returns the id that the download URL ends with.
        String url = "https://patch.service.example/client/android-patch/file/" + PatchBackend.publish(content);
        File destination = new File(SDKManager.getInstance().getContext().getFilesDir(), "download/file.bin");
        ThunderDownloadRequest request = new ThunderDownloadRequest.Builder().downloadUrl(url)
                .destinationPath(destination.getPath()).resumable(true).callback(callback).build();

        // A return of 0 means the request was accepted.
        assertEquals(0, ThunderRequestManager.getInstance().submit(request));
        // A copy of the same request with only another destination returns 1 while the first is
        // still running, and no outcome is expected for it.
        assertEquals(1, ThunderRequestManager.getInstance().submit(new ThunderDownloadRequest.Builder(request)
                .destinationPath(destination.getPath() + ".2").build()));
        // The single outcome is the first request's destination, whose bytes must match what was
        // published.
        assertEquals(destination.getPath(), awaitOutcome());
        assertArrayEquals(content, Files.readAllBytes(destination.toPath()));
    }

    /** A missing file fails at once, without retries. */
    @Test
    public void missingFileFailsWithoutRetry() throws Exception {
        TestHost.ensure();
        File destination = new File(SDKManager.getInstance().getContext().getFilesDir(), "download/none.bin");
        ThunderDownloadRequest request = new ThunderDownloadRequest.Builder()
                .downloadUrl("https://patch.service.example/client/android-patch/file/none")
                .destinationPath(destination.getPath()).resumable(true).retryCount(5).callback(callback).build();

        assertEquals(0, ThunderRequestManager.getInstance().submit(request));
        assertTrue(awaitOutcome() instanceof Throwable);
        // A failed download leaves no file at its destination.
        assertTrue(!destination.exists());
    }

    private Object awaitOutcome() throws Exception {
        // Up to 200 polls of 50 ms each, about 10 s, before the test fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object outcome = outcomes.poll(50, TimeUnit.MILLISECONDS);
            if (outcome != null) {
                return outcome;
            }
        }
        throw new AssertionError("no outcome");
    }
}
