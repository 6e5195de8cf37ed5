/*
 * Tests the SDKManager singleton in two ways: its device-id helper, and how it starts launcher
 * classes and passes foreground and background on to them. RecordingLauncher writes every host
 * callback it gets into the static EVENTS list, and the test compares that list with the expected
 * order. BrokenLauncher throws from its constructor, to show that a launcher that cannot be
 * created is skipped. The test calls init before startSdks, and the launcher's init receives that
 * same application.
 */
package com.lanrovan.lib.common.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.lanrovan.lib.common.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {

    /**
     * Static so the anonymous callback can reach it. It outlives a single test, which is why the
     * test clears it after init and before startSdks.
     */
    static final List<String> EVENTS = new ArrayList<String>();

    public static class RecordingLauncher implements SDKLauncher {
        @Override
        public HostLifecycleCallback getHostLifecycleCallback() {
            return new HostLifecycleCallback() {
                @Override
                public void init(Application app, HostInfoExtractor info, HostInfoUpdater updater) {
                    // Records true only when the application given to the launcher is the one
                    // passed to SDKManager.init, so the expected "init true" checks that the
                    // manager passes on its context.
                    EVENTS.add("init " + (app == RuntimeEnvironment.getApplication()));
                }

                @Override
                public void onInit(Application app) {
                    EVENTS.add("onInit");
                }

                @Override
                public void onForeground() {
                    EVENTS.add("foreground");
                }

                @Override
                public void onBackground() {
                    EVENTS.add("background");
                }
            };
        }
    }

    /** A launcher that can't be created must not stop the ones after it. */
    public static class BrokenLauncher implements SDKLauncher {
        public BrokenLauncher() {
            throw new IllegalStateException("broken");
        }

        @Override
        public HostLifecycleCallback getHostLifecycleCallback() {
            // Never reached: the constructor always throws, so no instance is ever asked for a
            // callback.
            return null;
        }
    }

    /** A device with no telephony id and no readable serial gets an id of its own, not the placeholder. */
    @Test
    public void deviceWithoutSerialGetsAnIdOfItsOwn() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the app_preferences file removes any id kept from an earlier run, so
        // getDeviceId has to produce one again.
        app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().clear().commit();
        assertNotEquals(Build.UNKNOWN, AppUtil.getDeviceId(app));
    }

    @Test
    public void startsLaunchersAndPassesForegroundAndBackground() {
        SDKManager manager = SDKManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), manager.getExtractor(), manager.getUpdater());
        assertSame(RuntimeEnvironment.getApplication(), manager.getContext());
        EVENTS.clear();

        // BrokenLauncher comes first. If its failed construction stopped the loop,
        // RecordingLauncher would never run and EVENTS would stay empty.
        manager.startSdks(Arrays.<Class<? extends SDKLauncher>>asList(BrokenLauncher.class, RecordingLauncher.class));
        manager.notifyForeground();
        manager.notifyBackground();

        // Starting a launcher gives init then onInit, and the two notify calls then reach it in
        // call order. BrokenLauncher adds nothing.
        assertEquals(Arrays.asList("init true", "onInit", "foreground", "background"), EVENTS);
    }
}
