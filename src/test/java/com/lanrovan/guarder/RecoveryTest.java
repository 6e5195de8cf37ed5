package com.lanrovan.guarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.lanrovan.android.TestHost;
import com.lanrovan.android.monitorsdk.MonitorSDK;
import com.lanrovan.android.monitorsdk.config.MonitorConfig;
import com.lanrovan.guarder.core.Recovery;
import com.lanrovan.guarder.core.RecoveryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * E-47: the crash guard as the start sets it up once a host is given (the monitor in the host
 * block, then the guard, which takes the monitor's crash listener).
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {
    private Application app;
    private Thread.UncaughtExceptionHandler previous;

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
        Thread.setDefaultUncaughtExceptionHandler(previous);
        ShadowProcess.clearKilledProcesses();
    }

    /** Eight crashes soon after the start open the protection mode and end the process. */
    @Test
    public void eighthCrashSoonAfterTheStartOpensTheProtectionMode() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        for (int i = 1; i < 8; i++) {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash " + i));
            assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        }
        while (shadowOf(app).getNextStartedActivity() != null) { }
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash 8"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent guard = shadowOf(app).getNextStartedActivity();
        assertEquals(RecoveryActivity.class.getName(), guard.getComponent().getClassName());
        assertEquals("crash 8", ((Throwable) guard.getSerializableExtra("Throwable")).getMessage());

        RecoveryActivity screen = Robolectric.buildActivity(RecoveryActivity.class, guard).setup().get();
        String tips = ((TextView) screen.findViewById(R.id.tv_crash_tips2)).getText().toString();
        assertTrue(tips, tips.contains(app.getString(app.getApplicationInfo().labelRes)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
