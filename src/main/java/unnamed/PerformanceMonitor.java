/*
 * Holds process-wide monitor state and starts the monitoring stack once per process: crash
 * reporting, the activity lifecycle hook, a PerformanceMonitor2 watcher built on that hook and
 * network request hooks, each gated by the config. init must run first; setSampleConfig and both
 * reportError methods do nothing until it has completed. checkSwitch fetches a remote on/off
 * switch and stores it in shared preferences, and the stored value decides whether the next init
 * starts anything, while monitorOpen follows the latest response.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.lanrovan.android.monitorsdk.crash.ACRA;
import com.lanrovan.android.monitorsdk.crash.prefs.SharedPreferencesFactory;
import com.lanrovan.android.monitorsdk.crash.util.PackageManagerWrapper;
import com.lanrovan.android.monitorsdk.data.ReportField;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceMonitor {

    private static PerformanceMonitor2 watcher;
    private static SharedPreferences prefs;

    public static boolean largeHeap;
    public static boolean extraFlag;
    public static String filesDir;
    public static Context appContext;

    public static short eventLimit = 10;
    public static short retryLimit = 3;
    public static long timeSlot = 0;
    public static String[] hostNames;
    /**
     * Set only at the end of a successful init; volatile so callers on other threads see it once
     * it is set.
     */
    private static volatile boolean initialized = false;
    public static boolean collectEnabled = true;


    public static volatile boolean monitorOpen = true;

    @VisibleForTesting
    public static void init(Application application, MonitorConfig config) {
        // Skips a repeated call, a null config or application, and any process whose name contains
        // ":acra".
        if (!initialized && null != config && null != application && !isAcraProcess(application)) {
            MonitorLog.enabled = config.isReportEnabled();
            ToastHelper.showToasts = config.isDebugMode();
            long start = System.currentTimeMillis();
            prefs = new SharedPreferencesFactory(application, null).create();
            // The stored switch is read before checkSwitch sends its request, and the request is
            // answered later, so a switch newly turned off takes effect only on the next init.
            boolean open = monitorOpen = prefs.getBoolean("monitor_open", true);

            checkSwitch(application);

            // Activity lifecycle callbacks need API 14, so on older devices nothing starts and
            // initialized stays false.
            if (open && Build.VERSION.SDK_INT >= 14) {
                appContext = application;

                ApplicationInfo info = application.getApplicationInfo();
                // Each flag is a single bit test on ApplicationInfo.flags.
                largeHeap = (info.flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
                extraFlag = (info.flags & ApplicationInfo.FLAG_HARDWARE_ACCELERATED) != 0;
                File file = application.getExternalFilesDir("");
                // When getExternalFilesDir returns null, as it does without usable external
                // storage, a path is built from the package name instead.
                if (file != null)
                    filesDir = file.getAbsolutePath();
                else
                    filesDir = "/sdcard/Android/data/" + application.getPackageName() + "/files";

                ReportManager.getInstance().init(config, application);

                // The log adapter and dev-logging flag are set before ACRA.init, and the custom
                // fields are added only after init has created the error reporter.
                if (config.isMonitored(MonitorType.MONITOR_APP_CRASH)) {
                    ACRA.setLog(new MonitorLogAdapter());
                    ACRA.DEV_LOGGING = SdkManager.getInstance().getConfig().isDevLogging();
                    ACRA.init(application, config.getCrashConfig());
                    putCrashData();

                }
                // The same hook instance is registered with the application and handed to the
                // watcher, so the watcher works with the hook that receives the lifecycle events.
                LifecycleHook hook = new LifecycleHook(application);
                application.registerActivityLifecycleCallbacks(hook);

                watcher = new PerformanceMonitor2(application, hook);
                watcher.start();

                if (config.isMonitored(MonitorType.MONITOR_NETWORK)) {
                    new VolleyHooker(application, config.getPerformanceConfig()).install();
                }
                MonitorLog.debug("PerformanceMonitor", "init time:" + (System.currentTimeMillis() - start));
                // Reached only when the switch was on and the API check passed; otherwise
                // initialized stays false and a later init call tries again.
                initialized = true;
            }
        }
    }

    /**
     * Finds this process in the running-process list by pid and checks its name; a missing
     * ActivityManager, no match or any thrown error all yield false.
     */
    private static boolean isAcraProcess(Context context) {
        boolean isAcra = false;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo info : procInfos) {
                    if (info.pid == pid && null != info.processName) {
                        isAcra = info.processName.contains(":acra");
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            // eat all throwable
        }
        return isAcra;
    }

    /**
     * 检查开关
     */
    public static void checkSwitch(final Context context) {
        try {
            // The millisecond time has its last five digits replaced by zeros, e.g. 123456789012
            // becomes 123456700000, so the token stays the same for all calls within one
            // 100-second window.
            String time = String.valueOf(System.currentTimeMillis());
            time = time.substring(0, time.length() - 5) + "00000";
            // The token is the upper-cased Md5Hasher result of a string joined from the version
            // code, a fixed text and the rounded time; the version code is also sent as the key
            // parameter.
            String url = "http://moblog.example/client/api/getAppSwitch?token=" +
                    Md5Hasher.hash("P" + String.valueOf(SdkManager.getInstance().getVersionCode()) + "_SALT_PLACEHOLDER_" + time).toUpperCase() +
                    "&key=" + SdkManager.getInstance().getVersionCode();
            PackageInfo mPackageInfo = new PackageManagerWrapper(context).getPackageInfo();
            if (null != mPackageInfo) {
                String version = mPackageInfo.versionName;
                if (!TextUtils.isEmpty(version)) {
                    url = url + "&version=" + version;
                }
            }
            // The callback runs when Volley delivers the response; any exception while building or
            // queueing the request is swallowed and the stored switch stays as it was.
            RawBodyRequest rawBodyRequest = new RawBodyRequest(Request.Method.GET, url, null);
            rawBodyRequest.setResponseCallback(new ResponseCallback() {

                @Override
                public void onResponse(NetworkResponse response) {
                    if (null != response && null != response.data) {
                        String time = new String(response.data);

                        try {
                            JSONObject jsonObject = new JSONObject(time);
                            // A status of 0, or a body with no numeric status field since optInt
                            // then returns 0, turns monitoring off and stores that; any other
                            // status turns it on, and a body that is not JSON changes nothing.
                            if (0 == jsonObject.optInt("status")) {
                                monitorOpen = false;
                                SharedPreferences.Editor e = prefs.edit();
                                e.putBoolean("monitor_open", false);
                                e.commit();
                            } else {
                                monitorOpen = true;
                                SharedPreferences.Editor e = prefs.edit();
                                e.putBoolean("monitor_open", true);
                                e.commit();
                            }
                        } catch (JSONException e) {
                        }
                    }
                }

            });
            VolleyTools.getRequestQueue().add(rawBodyRequest);
        } catch (Throwable e) {
            // eat all throwable
        }
    }

    @VisibleForTesting
    public static void setSampleConfig(long timeSlot, String[] hostNames) {
        // Calls made before init has completed are ignored, not queued.
        if (initialized) {
            PerformanceMonitor.hostNames = hostNames;
            PerformanceMonitor.timeSlot = timeSlot;
        }
    }

    private static void putCrashData() {
        // The three custom fields go into every later crash report; when no error reporter exists
        // nothing is added.
        if (ACRA.getErrorReporter() != null) {
            ACRA.getErrorReporter().putCustomData("UID", String.valueOf(SdkManager.getInstance().getConfig().getUid()));
            ACRA.getErrorReporter().putCustomData("PLATFORM", String.valueOf(SdkManager.getInstance().getVersionCode()));
            ACRA.getErrorReporter().putCustomData("ERROR_TYPE", "appCrash");
        }
    }

    @VisibleForTesting
    public static void reportError(String errorType) {
        if (initialized) {
            // errorType is checked only after the initialized test, so a null type before init
            // returns without throwing.
            Preconditions.requireNonNull(errorType, "errorType must not be empty");
            reportError(errorType, "");
        }
    }

    @VisibleForTesting
    public static void reportError(String errorType, String content) {
        if (initialized) {
            Preconditions.requireNonNull(errorType, "errorType must not be empty");
            ReportMap reportMap = new ReportMap();
            reportMap.put(ReportField.MONITOR_TYPE, errorType);
            reportMap.put(ReportField.CONTENT, content);
            // Every error is submitted under MONITOR_PERFORMANCE, with the caller's type in the
            // MONITOR_TYPE field and the content, empty for the one-argument form, in CONTENT.
            ReportManager.getInstance().submit(MonitorType.MONITOR_PERFORMANCE, reportMap, null);
        }
    }
}
