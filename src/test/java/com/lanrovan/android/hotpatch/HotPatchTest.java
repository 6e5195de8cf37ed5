/*
 * Drives the hot-patch flow end to end under Robolectric. A patch is published on the test
 * backend, and an activity is brought up so the fetch scheduled at start runs. The test then polls
 * the main looper until a WCTinkerResultService intent is started, and runs that service itself.
 * Last, it waits for WCPatchManager to report the published shasum as its patch version and checks
 * that the downloaded .apatch file is gone. The backend's published patches are shared static
 * state and are withdrawn after every test.
 */
package com.lanrovan.android.hotpatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanrovan.android.TestHost;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;

import server.PatchBackend;

@RunWith(RobolectricTestRunner.class)
public class HotPatchTest {

    @After
    public void withdrawPatches() {
        // Withdraws what this test published, so a later test's fetch cannot find it.
        PatchBackend.clear();
    }

    /** The published patch is fetched, downloaded, checked and installed; its version kept. */
    @Test
    public void publishedPatchIsDownloadedCheckedAndInstalled() throws Exception {
        TestHost.ensure();
        // The nanoTime suffix makes the bytes, and so the shasum, differ on every run, so a
        // version kept from an earlier run cannot satisfy the version check.
        String shasum = PatchBackend.publish(("patch " + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
        Application app = (Application) SDKManager.getInstance().getContext();
        // The app comes to the foreground: the fetch that the start's hot-patch init scheduled.
        Robolectric.buildActivity(Activity.class).setup();

        Intent result = null;
        // At most 200 rounds of 50 ms, about ten seconds. Each round idles the main looper, then
        // drains every started service and keeps the one aimed at the result service.
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (WCTinkerResultService.class.getName().equals(started.getComponent().getClassName())) {
                    result = started;
                }
            }
        }
        assertNotNull("no patch result", result);
        // The file path is the patch dir for the current app version plus the shasum and
        // ".apatch".
        String patchPath = WCPatchManager.getInstance().getPatchDir(app, SDKManager.getInstance().getAppVersion())
                + "/" + shasum + ".apatch";
        // Robolectric does not run started services by itself, so the captured intent is handed to
        // the service here.
        Robolectric.buildService(WCTinkerResultService.class, result).create().startCommand(0, 1);
        // Waits up to 100 × 50 ms, about five seconds, for the kept version to become the
        // published shasum. The assertion below then reports the last value read.
        for (int i = 0; i < 100 && !shasum.equals(WCPatchManager.getInstance().getPatchVersion()); i++) {
            Thread.sleep(50);
        }
        assertEquals(shasum, WCPatchManager.getInstance().getPatchVersion());
        // Once installed, the downloaded patch file must not remain on disk.
        assertFalse(new File(patchPath).exists());
    }
}
