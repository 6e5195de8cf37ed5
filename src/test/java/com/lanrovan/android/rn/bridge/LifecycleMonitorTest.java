/*
 * Checks that a FOREGROUND reload action waits for the app's next return to the foreground, that
 * an IMMEDIATELY action runs at once, and that the waiting action runs only once. Before each
 * screen transition the test sets the package of the top task in ActivityManager, because the
 * monitor reads it to tell foreground from background.
 */
package com.lanrovan.android.rn.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import com.lanrovan.android.rn.bridge.monitor.AppLifecycleMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's foreground and background, as the monitor initSdk registers tells them, drive when an
 * installed bundle update takes over (BundleReloadPolicy).
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleMonitorTest {

    /**
     * Makes the given package the only running task, with its Main activity on top.
     */
    private static void topTask(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    @Test
    public void reloadWaitsForTheNextForegroundUnlessImmediate() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the monitor on this test's Application only when initSdk was bound to a
        // different one.
        if (ReactBridgeSDK.getApplication() != app) {
            // initSdk runs once a process, for the Application of the first test; Robolectric
            // starts a new Application for each test.
            app.registerActivityLifecycleCallbacks(AppLifecycleMonitor.getInstance());
        }
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        final List<String> ran = new ArrayList<String>();
        BundleReloadActionFactory.create(BundleReloadPolicy.FOREGROUND).call(new Runnable() {
            @Override
            public void run() {
                ran.add("foreground");
            }
        });
        BundleReloadActionFactory.create(BundleReloadPolicy.IMMEDIATELY).call(new Runnable() {
            @Override
            public void run() {
                ran.add("now");
            }
        });
        // Another package is on top while the screen stops, so the app is in the background and
        // only the immediate action has run.
        topTask("com.example.other");
        screen.pause().stop();
        assertEquals(Collections.singletonList("now"), ran);

        topTask(app.getPackageName());
        // Back on top and resumed, the waiting foreground action now runs.
        screen.restart().start().resume();
        assertEquals(java.util.Arrays.asList("now", "foreground"), ran);

        // A second background and foreground cycle adds nothing, because the action has already
        // run.
        screen.pause().stop().start().resume();
        assertEquals("the action runs once", 2, ran.size());
    }
}
