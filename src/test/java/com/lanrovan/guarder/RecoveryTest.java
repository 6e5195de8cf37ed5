/*
 * Tests the crash guard as it is set up at start: the monitor's handler first, then the guard's
 * handler chained behind it. The first test feeds crashes to the default handler and counts until
 * protection mode starts RecoveryActivity and the process is marked killed. The second test uses
 * the recovery screen's fix button to fetch a published patch, hand it to Tinker's result service,
 * reset the crash data and restart. Each test restores the previous default handler and clears
 * killed processes and published patches, so that tests stay independent.
 */
package com.lanrovan.guarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.lanrovan.android.TestHost;
import com.lanrovan.android.hotpatch.WCTinkerResultService;
import com.lanrovan.android.monitorsdk.MonitorSDK;
import com.lanrovan.android.monitorsdk.config.MonitorConfig;
import com.lanrovan.guarder.core.Recovery;
import com.lanrovan.guarder.core.CrashData;
import com.lanrovan.guarder.core.RecoveryActivity;
import com.lanrovan.guarder.tools.RecoverySharedPrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import server.PatchBackend;

/**
 * The crash guard as the start sets it up once a host is given (the monitor in the host
 * block, then the guard, whose crash listener is chained behind the monitor's).
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {
    private Application app;
    /**
     * The default handler from before setup, kept so that the chain installed here does not
     * outlive the test.
     */
    private Thread.UncaughtExceptionHandler previous;

    /**
     * The order matters: the monitor installs its handler first, and the guard wraps it.
     */
    @Before
    public void startWithAHost() {
        app = RuntimeEnvironment.getApplication();
        previous = Thread.getDefaultUncaughtExceptionHandler();
        TestHost.ensure();
        MonitorSDK.init(app, new MonitorConfig.Builder().build());
        Recovery.getInstance().init(app);
    }

    @After
    public void restoreHandler() {
        // Without this, later tests would inherit the guard and monitor handlers.
        Thread.setDefaultUncaughtExceptionHandler(previous);
        ShadowProcess.clearKilledProcesses();
        // Patches published by a test stay on the backend until cleared.
        PatchBackend.clear();
    }

    /**
     * Eight crashes soon after the start open the protection mode and end the process; a crash
     * that the monitor swallows (bypass package) does not count.
     */
    @Test
    public void eighthCrashSoonAfterTheStartOpensTheProtectionMode() {
        // The default handler is now the guard's, which passes crashes on to the monitor's.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        IllegalStateException bypass = new IllegalStateException("bypass crash");
        // The top frame lies in the monitor's report code, which the monitor swallows as a bypass
        // crash.
        bypass.setStackTrace(new StackTraceElement[] {
                new StackTraceElement("com.lanrovan.android.monitorsdk.report.Reporter", "report", "Reporter.java", 1)});
        // The swallowed crash is not counted, so eight more are still needed.
        handler.uncaughtException(new Thread("worker"), bypass);
        // Crashes one to seven are counted, and after each one the process is still alive.
        for (int i = 1; i < 8; i++) {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash " + i));
            assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        }
        // This drains activities that earlier crashes started, so that the next one read is the
        // guard's.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash 8"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent guard = shadowOf(app).getNextStartedActivity();
        assertEquals(RecoveryActivity.class.getName(), guard.getComponent().getClassName());
        // The crash that opened the protection mode is passed to the screen as a serializable
        // extra.
        assertEquals("crash 8", ((Throwable) guard.getSerializableExtra("Throwable")).getMessage());

        RecoveryActivity screen = Robolectric.buildActivity(RecoveryActivity.class, guard).setup().get();
        String tips = ((TextView) screen.findViewById(R.id.tv_crash_tips2)).getText().toString();
        // The tips text names the app by its label resource.
        assertTrue(tips, tips.contains(app.getString(app.getApplicationInfo().labelRes)));
        // The screen starts nothing by itself when it opens.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * "Try fix": the next patch is fetched and downloaded at once and handed to Tinker; a second
     * later the crash data is reset and the app restarts.
     */
    @Test
    public void tryFixDownloadsTheNextPatchThenResetsTheCrashDataAndRestarts() throws Exception {
        // The nanoTime suffix makes the bytes, and so the returned shasum, new on every run.
        String shasum = PatchBackend.publish(("patch " + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
        // The saved data puts the guard in protection mode, as after eight crashes.
        RecoverySharedPrefsUtil.saveCrashData(CrashData.create().setCrashCount(8).setShouldGuard(true).setHasGuarded(true));
        // Created only: starting it would bring the app to the foreground, whose scheduled patch
        // fetch (the start's hot-patch init) would fetch the patch too; here only the button does.
        Intent crash = new Intent(app, RecoveryActivity.class).putExtra("Throwable", new IllegalStateException("crash"));
        RecoveryActivity screen = Robolectric.buildActivity(RecoveryActivity.class, crash).create().get();

        screen.findViewById(R.id.btn_fix).performClick();
        Intent patched = null;
        // Up to 200 rounds, each a 50 ms real sleep for the download thread and 100 ms of looper
        // time for the delayed restart. The loop stops as soon as the process is killed.
        for (int i = 0; i < 200 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // This drains every started service and keeps the last one, which should be Tinker's
            // result service.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                patched = started;
            }
        }
        assertTrue("no restart", ShadowProcess.wasKilled(Process.myPid()));
        assertNotNull("patch not applied", patched);
        assertEquals(WCTinkerResultService.class.getName(), patched.getComponent().getClassName());
        // Running the result service records the patch's shasum as the pending version.
        Robolectric.buildService(WCTinkerResultService.class, patched).create().startCommand(0, 1);
        assertEquals(shasum, WCTinkerResultService.pendingVersion);
        assertFalse(RecoverySharedPrefsUtil.isShouldGuardMode());
        // The app's launch screen again.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Intent restart = shadowOf(app).getNextStartedActivity();
        // Components are compared null-safely, so a missing launch intent still gives a clear
        // failure.
        assertEquals(launch == null ? null : launch.getComponent(), restart == null ? null : restart.getComponent());
    }
}
