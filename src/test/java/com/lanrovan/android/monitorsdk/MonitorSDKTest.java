package com.lanrovan.android.monitorsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.StringRequest;
import com.lanrovan.android.TestHost;
import com.lanrovan.android.logsdk.upload.UploadEngine;
import com.lanrovan.android.monitorsdk.anr.AnrError;
import com.lanrovan.android.monitorsdk.crash.ACRA;
import com.lanrovan.android.monitorsdk.crash.collector.CrashReportData;
import com.lanrovan.android.monitorsdk.crash.file.CrashReportPersister;
import com.lanrovan.android.monitorsdk.data.ReportField;
import com.lanrovan.android.monitorsdk.performance.HardWareInfoGetterImpl;
import com.lanrovan.android.monitorsdk.performance.PerformanceMonitor;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.microedition.khronos.opengles.GL10;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MonitorSDKTest {

    private Map<String, String> debugUrls;
    private String server;

    /** The monitor as the Application's start has started it (MonitorSDK.init, once a process). */
    @Before
    public void startMonitor() throws Exception {
        TestHost.ensure();
        debugUrls = StubServer.start();
        server = debugUrls.get("https://common.monitor.example");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The monitor starts; custom errors and events reach the log server. */
    @Test
    public void customErrorsAndEventsReachTheLogServer() throws Exception {
        assertTrue(MonitorSDK.sIsInit);
        MonitorSDK.report("customError", crash("com.example.Screen", "broken"));
        MonitorSDK.report("customEvent", "clicked");

        JSONObject error = awaitLog("customError");
        assertEquals("native", error.getString("CRASH_TYPE"));
        assertTrue(error.getString("STACK_TRACE").contains("broken"));
        assertEquals("clicked", awaitLog("customEvent").getString("CONTENT"));
    }

    /** The server's switch is stored; monitoring is off from the next start. */
    @Test
    public void serverSwitchTurnsMonitoringOff() throws Exception {
        try {
            setSwitch(0);
            MonitorSDK.updateConfig(SDKManager.getInstance().getContext());
            awaitTrue(() -> !MonitorSDK.sIsOpen);
            assertFalse(MonitorSDK.sIsOpen);
        } finally {
            setSwitch(1);
            MonitorSDK.updateConfig(SDKManager.getInstance().getContext());
            awaitTrue(() -> MonitorSDK.sIsOpen);
        }
        assertTrue(MonitorSDK.sIsOpen);
    }

    /** A crash is saved; unsent, it goes out when the network comes back. */
    @Test
    public void crashIsSentWhenTheNetworkComesBack() throws Exception {
        Map<String, String> offline = new HashMap<String, String>(debugUrls);
        offline.put("https://monitor.example", "http://127.0.0.1:9/monitor");
        SDKManager.getInstance().setDebugUrl(offline);
        try {
            ACRA.getErrorReporter().uncaughtException(Looper.getMainLooper().getThread(),
                    crash("com.example.Screen", "lost crash"));
        } finally {
            SDKManager.getInstance().setDebugUrl(debugUrls);
        }
        assertNull(findLog("lost crash"));

        SDKManager.getInstance().getContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        awaitTrue(() -> findLog("lost crash") != null);
        JSONObject report = findLog("lost crash");
        assertNotNull(report);
        assertTrue(report.getString("CUSTOM_DATA").contains("ERROR_TYPE = appCrash"));
    }

    /** A saved report that can't be read is dropped and holds back none after it. */
    @Test
    public void unreadableSavedReportHoldsBackNoOther() throws Exception {
        File dir = MonitorSDK.sContext.getDir("crash-reports", Context.MODE_PRIVATE);
        File broken = new File(dir, "1.stacktrace");
        assertTrue(broken.createNewFile());
        broken.setLastModified(1000L);
        CrashReportData saved = new CrashReportData();
        saved.put(ReportField.STACK_TRACE, "saved after a broken report");
        new CrashReportPersister().store(saved, new File(dir, "2.stacktrace"));

        SDKManager.getInstance().getContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        awaitTrue(() -> findLog("saved after a broken report") != null);
        assertNotNull(findLog("saved after a broken report"));
        assertFalse(broken.exists());
    }

    /** A crash that passes a bypass package is reported silently, not raised. */
    @Test
    public void bypassPackageCrashIsSwallowed() throws Exception {
        boolean release = !SDKManager.getInstance().getExtractor().isTestEnv();
        Throwable bypass = crash("com.lanrovan.android.monitorsdk.report.Reporter", "bypass crash");
        Thread worker = new Thread("worker");
        ACRA.getErrorReporter().uncaughtException(worker, bypass);
        if (release) {
            JSONObject report = awaitLog("appCrash");
            assertEquals("true", report.getString("IS_SILENT"));
            assertTrue(report.getString("STACK_TRACE").contains("bypass crash"));
        }
    }

    /** The app's Volley traffic and its failures are reported; the monitor's own is not. */
    @Test
    public void volleyTrafficIsReported() throws Exception {
        String url = "https://push.example/no-such-path";
        VolleyTools.getDefaultRequestQueue().add(new StringRequest(url, response -> { }, error -> { }));
        JSONObject failure = awaitLog(url);
        assertEquals("netError", failure.getString("MONITOR_TYPE"));
        JSONArray logs = logs();
        for (int i = 0; i < logs.length(); i++) {
            String logged = logs.getJSONObject(i).optString("URL");
            assertFalse(logged.startsWith(MonitorSDK.LOG_URL) || logged.startsWith(MonitorSDK.APP_SWITCH_URL));
        }
    }

    /** A screen's first load, from creation to its window's focus, is reported. */
    @Test
    public void firstPageLoadIsReported() throws Exception {
        Application app = (Application) SDKManager.getInstance().getContext();
        // The monitor the start builds, on this test's application.
        ActivityLifeCycleCallback callback = new ActivityLifeCycleCallback(app);
        app.registerActivityLifecycleCallbacks(callback);
        new PerformanceMonitor(app, callback).start();

        Robolectric.buildActivity(LoadedScreen.class).setup().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject load = awaitLog("pageLoad");
        assertEquals(LoadedScreen.class.getName(), load.getString("PAGE_NAME"));
        assertTrue(Long.parseLong(load.getString("COST_TIME")) >= 0);
    }

    /** An ANR is reported with the blocked main thread's stack. */
    @Test
    public void anrIsReportedWithTheMainThreadStack() throws Exception {
        Application app = (Application) SDKManager.getInstance().getContext();
        PerformanceMonitor monitor = new PerformanceMonitor(app, new ActivityLifeCycleCallback(app));
        monitor.reportAnr("appANR", AnrError.NewMainOnly());

        JSONObject anr = awaitLog("appANR");
        assertTrue(anr.getString("STACK_TRACE").contains(MonitorSDKTest.class.getName() + ".anrIsReported"));
        assertTrue(anr.getString("CUSTOM_DATA").contains("ERROR_TYPE = appANR"));

        // The stack captured when the block was found is reported, not one taken later.
        monitor.reportAnr("appANR", blockedMainThread());
        awaitLog(MonitorSDKTest.class.getName() + ".blockedMainThread");
    }

    /** An Adreno 505 scores as one, not as the Adreno 530 above it. */
    @Test
    public void adreno505ScoresAsA5xx() throws Exception {
        Application app = (Application) SDKManager.getInstance().getContext();
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "cpugpuinfo"))) {
            out.write("Qualcomm\nMSM8953\n8\n2.0\nAdreno (TM) 505\nQualcomm\n0\n0\n1.0\n");
        }
        assertEquals(15, new HardWareInfoGetterImpl(new PerformanceMonitor(), app).getGpuScore());
    }

    /** The GPU probe added to a screen's decor view is taken out once the GPU name is read. */
    @Test
    public void gpuProbeLeavesTheDecorView() throws Exception {
        Application app = (Application) SDKManager.getInstance().getContext();
        new File(app.getFilesDir(), "cpugpuinfo").delete();
        Activity activity = Robolectric.buildActivity(LoadedScreen.class).setup().get();
        new HardWareInfoGetterImpl(new PerformanceMonitor(), app).getGpuInfo(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View probe = decor.getChildAt(decor.getChildCount() - 1);
        Field renderer = probe.getClass().getDeclaredField("mRenderer");
        renderer.setAccessible(true);
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> "Adreno (TM) 505");
        ((GLSurfaceView.Renderer) renderer.get(probe)).onSurfaceCreated(gl, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, decor.indexOfChild(probe));
    }

    /** Hundreds of system samples keep their average (the total once overflowed a short). */
    @Test
    public void systemScoreAverageHoldsOverManySamples() throws Exception {
        Application app = (Application) SDKManager.getInstance().getContext();
        PerformanceMonitor monitor = new PerformanceMonitor(app, new ActivityLifeCycleCallback(app));
        monitor.mSysCPUPercent = 10;
        monitor.mTotalUsedMemoryPercent = 10;
        for (int i = 0; i < 400; i++) {
            monitor.evaluateSystemPerformance();
        }
        // 400 samples of 90 after the constructor's one.
        assertTrue(monitor.mAvgSystemRunningScore >= 89);
    }

    private static AnrError blockedMainThread() {
        return AnrError.NewMainOnly();
    }

    public static class LoadedScreen extends Activity {
    }

    private static Throwable crash(String className, String message) {
        Throwable throwable = new IllegalStateException(message);
        throwable.setStackTrace(new StackTraceElement[]{
                new StackTraceElement(className, "onClick", "Screen.java", 42)});
        return throwable;
    }

    private void setSwitch(int status) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server
                + "/client/api/setAppSwitch?name=community&version=1.0.0&status=" + status).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new byte[0]);
        }
        assertEquals(200, connection.getResponseCode());
    }

    /** The last log of that type or URL, or holding that text, once it has arrived. */
    private JSONObject awaitLog(String type) throws Exception {
        // The upload loop is a process-wide singleton; Robolectric empties the loopers' queues
        // after each test, so the loop is started again here.
        UploadEngine.getInstance().start();
        awaitTrue(() -> findLog(type) != null);
        JSONObject log = findLog(type);
        assertNotNull("no " + type + " log in " + logs(), log);
        return log;
    }

    /** The last log of that type or URL, or holding that text. */
    private JSONObject findLog(String text) throws Exception {
        JSONArray logs = logs();
        for (int i = logs.length() - 1; i >= 0; i--) {
            JSONObject log = logs.getJSONObject(i);
            if (text.equals(log.optString("MONITOR_TYPE")) || text.equals(log.optString("URL"))
                    || log.toString().contains(text)) {
                return log;
            }
        }
        return null;
    }

    private JSONArray logs() throws Exception {
        try (InputStream in = new URL(server + "/client/api/logs").openStream();
             Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONArray(scanner.useDelimiter("\\A").next());
        }
    }

    interface Condition {
        boolean met() throws Exception;
    }

    /** Idles the main looper, moving the clock past the log upload interval, until it holds. */
    private static void awaitTrue(Condition condition) throws Exception {
        for (int i = 0; i < 50 && !condition.met(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        }
    }
}
