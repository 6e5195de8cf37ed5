/*
 * Makes sure SDKManager has a signed-in host before a test. It installs this fixed host when there
 * is none, and otherwise signs the test account in.
 */
package com.lanrovan.android;

import android.app.Application;

import com.lanrovan.android.loginregistersdk.LoginTests;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.SDKManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A signed-in host for the tests: when the app's Application gives SDKManager its own host (the
 * login SDK's user), the test account signs in through the login SDK; this fake host is used only
 * when SDKManager has no extractor.
 */
public class TestHost implements HostInfoExtractor, HostInfoUpdater {

    /**
     * Collects what the SDKs report through logError. It is shared by all tests and never cleared
     * here.
     */
    public static final List<Throwable> ERRORS = new ArrayList<Throwable>();

    public static void ensure() {
        if (SDKManager.getInstance().getExtractor() == null) {
            TestHost host = new TestHost();
            // The fake host goes in as both extractor and updater.
            SDKManager.getInstance().init((Application) RuntimeEnvironment.getApplication(), host, host);
        } else if (!SDKManager.getInstance().getExtractor().isLoggedIn()) {
            try {
                // A failed login becomes an AssertionError, so the test stops in its setup.
                LoginTests.login(null, "tester");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Fixed values; PointTest expects uid 1001 in uploaded actions.
     */
    @Override public long getUserId() { return 1001L; }
    @Override public String getUserName() { return "tester"; }
    @Override public String getAccessToken() { return "token-1001"; }
    @Override public String getSessionId() { return "session-1001"; }
    @Override public boolean isTestEnv() { return false; }
    @Override public boolean isLoggedIn() { return true; }
    @Override public String getHostKey() { return "community"; }
    @Override public boolean isWaxDimEnabled() { return false; }
    @Override public void onEvent(int eventType, String message) { }
    @Override public void logError(Throwable throwable) { ERRORS.add(throwable); }
}
