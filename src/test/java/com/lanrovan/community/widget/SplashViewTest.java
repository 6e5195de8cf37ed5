/*
 * Tests that opening the first RN page of the process shows the launch screen as a dialog while
 * the page loads. The launch view is taken from SplashView before the page is built. A dialog is
 * expected to host that same view, which is checked by comparing the dialog's decor view with the
 * view's root.
 */
package com.lanrovan.community.widget;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.lanrovan.android.rn.bridge.ui.WacReactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The first RN page of the process shows the app's launch screen, which the Application
 * hands to the RN SDK, while it loads. Runs in a JVM of its own (pom: process-state), as the
 * splash is used once a process.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashViewTest {

    @Test
    public void firstRnPageShowsTheLaunchScreen() {
        // This is the same launch view that the Application gave to the RN SDK, read before the
        // page is built.
        View launchScreen = SplashView.getSplash(RuntimeEnvironment.getApplication()).view;
        try {
            // The intent names the RN module and page, as the forum's nickname route does.
            Robolectric.buildActivity(WacReactActivity.class,
                    WacReactActivity.createIntentWithPage(RuntimeEnvironment.getApplication(), "@wac/sdk-bbs2", "nickName")).setup();
        } catch (UnsatisfiedLinkError engineIsNative) {
            // React Native's JS engine is native code: the page stops once it has asked for it.
        }
        // The splash dialog is shown through posted work.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(splash), splash != null && splash.isShowing());
        // assertSame checks that the dialog's window hosts this very view, not a copy.
        assertSame(launchScreen.getRootView(), splash.getWindow().getDecorView());
    }
}
