/*
 * LibsTestHost lets the common libraries' tests run as if a signed-in host were present. It is at
 * once the host-info extractor and the updater that SDKManager is initialised with. It can also
 * serve a test backend on the loopback interface. start must come before any SDK call. stop must
 * be called after the test, or the server keeps its port.
 */
package com.lanrovan.lib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.extension.app.AppContextStatic;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Backend;

/**
 * The common libraries' tests: a signed-in host for SDKManager (what the community app's host
 * info gives), and a server of the test's own on 127.0.0.1 that the debug URL of the made-up base
 * https://libs.test points at.
 */
public class LibsTestHost implements HostInfoExtractor, HostInfoUpdater {
    /**
     * This base is never contacted, because requests to it are redirected through SDKManager's
     * debug URL map.
     */
    public static final String BASE = "https://libs.test";

    /**
     * Events and logged errors are kept in call order as "type message" or "error throwable".
     */
    public final List<String> events = new ArrayList<String>();
    private HttpServer server;

    /**
     * SDKManager is given this host twice, as extractor and as updater.
     */
    public static LibsTestHost start(Backend backend) throws IOException {
        LibsTestHost host = new LibsTestHost();
        SDKManager.getInstance().init(RuntimeEnvironment.getApplication(), host, host);
        AppContextStatic.setAppContext(RuntimeEnvironment.getApplication());
        // A null backend gives only the signed-in host, with no server and no redirect.
        if (backend != null) {
            // Port 0 lets the system choose a free port on the loopback address. The real port is
            // read back afterwards.
            host.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            host.server.createContext("/libs", backend);
            host.server.start();
            SDKManager.getInstance().getDebugUrl().put(BASE, "http://127.0.0.1:" + host.server.getAddress().getPort() + "/libs");
        }
        return host;
    }

    public void stop() {
        if (server != null) {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is real time, ten seconds from now.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Callbacks are posted to the main looper, so it must run for the condition to change.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs any work that was posted together with the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fixed values for a signed-in user in the test environment.
     */
    @Override public long getUserId() { return 42; }
    @Override public String getUserName() { return "tester"; }
    @Override public String getAccessToken() { return "token-42"; }
    @Override public String getSessionId() { return "session-42"; }
    @Override public boolean isTestEnv() { return true; }
    @Override public boolean isLoggedIn() { return true; }
    @Override public String getHostKey() { return "host-key"; }
    @Override public boolean isWaxDimEnabled() { return false; }

    @Override public void onEvent(int eventType, String message) {
        events.add(eventType + " " + message);
    }

    @Override public void logError(Throwable throwable) {
        events.add("error " + throwable);
    }
}
