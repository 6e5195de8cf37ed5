/*
 * Entry point of a monitoring SDK. A one-time init reads a saved on/off switch and asks a remote
 * switch endpoint to refresh it. When monitoring is on, init wires crash capture through ACRA,
 * activity-lifecycle performance tracking and optional network monitoring. The static fields are
 * shared state: init writes them, and the report methods and other classes such as the network
 * receiver read them. The report, custom-data and boot-listener calls do nothing until init
 * finishes, because sIsInit is set only as its last step. Each report builds a ReportData and
 * hands it to ReportManager, tagged as a custom error or as performance data.
 */
package com.lanrovan.android.monitorsdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.lanrovan.android.SDKManager.compiler.annotation.BypassSystem;
import com.lanrovan.android.SDKManager.compiler.annotation.Public;
import com.lanrovan.android.configsdk.ScheduleConfigSDK;
import com.lanrovan.android.configsdk.vo.WaxApp;
import com.lanrovan.android.configsdk.vo.WaxInfos;
import com.lanrovan.android.logsdk.LogSDK;
import com.lanrovan.android.monitorsdk.config.MonitorConfig;
import com.lanrovan.android.monitorsdk.crash.ACRA;
import com.lanrovan.android.monitorsdk.crash.CrashListener;
import com.lanrovan.android.monitorsdk.crash.prefs.SharedPreferencesFactory;
import com.lanrovan.android.monitorsdk.data.MonitorField;
import com.lanrovan.android.monitorsdk.data.ReportData;
import com.lanrovan.android.monitorsdk.data.ReportField;
import com.lanrovan.android.monitorsdk.network.NetworkMonitor;
import com.lanrovan.android.monitorsdk.performance.ColdBootCheck;
import com.lanrovan.android.monitorsdk.performance.IAppBootListener;
import com.lanrovan.android.monitorsdk.performance.PerformanceMonitor;
import com.lanrovan.android.monitorsdk.report.ReportManager;
import com.lanrovan.android.monitorsdk.upload.IMonitorSuccListener;
import com.lanrovan.android.monitorsdk.upload.MonitorRequest;
import com.lanrovan.android.monitorsdk.utils.AcraLogDelegate;
import com.lanrovan.android.monitorsdk.utils.Log;
import com.lanrovan.android.monitorsdk.utils.MonitorUtils;
import com.lanrovan.android.pushsdk.utils.Preconditions;
import com.lanrovan.android.monitorsdk.utils.ToastUtil;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.VolleyTools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@BypassSystem
@Public
public class MonitorSDK {
    public static boolean sIsLargeHeap;
    public static boolean sIsHardWareAcce;
    public static short sBgCpuUseTreshold = 10;
    public static short sBgCpuUseTresholdTimes = 3;
    public static String sPropertyFilePath;
    public static final String HOST = "https://common.monitor.example";
    public static final String APP_SWITCH_URL = HOST + "/client/api/getAppSwitch";
    public static final String LOG_URL = HOST + "/client/api/logs";
    /**
     * Set to true only at the very end of init, so callers never see a half-wired SDK; volatile so
     * that other threads see the write.
     */
    public static volatile boolean sIsInit = false;
    public static boolean sColdBoot = true;
    /**
     * Seeded from the saved switch and rewritten by updateConfig, possibly from its response
     * callback; volatile for that cross-thread write.
     */
    public static volatile boolean sIsOpen = true;
    public static long sLaunchTime;
    /**
     * One flag per boot activity, sized to match sBootActivityAry in setBootEndActivity.
     */
    public static boolean[] sBootCorrectAry;
    public static short sBootAcitvityCount;
    public static String[] sBootActivityAry;
    private static PerformanceMonitor mPerformanceMonitor;
    private static SharedPreferences sSharePreferences;
    private static ExceptionProcessor sExceptionProcessor;
    public static ColdBootCheck sColdBootCheck;
    public static Context sContext;
    /**
     * Last map passed to putCustomData; report merges it into every custom error report.
     */
    private static Map<String, String> sCustomData;

    @com.lanrovan.android.SDKManager.compiler.annotation.Init
    public static void init(Application context, MonitorConfig config) {
        // A second call, or a call with a null argument, returns silently, so init runs at most
        // once per process.
        if (sIsInit || config == null || context == null) {
            return;
        }

        // Application setup runs in every process of the app, including ACRA's ":acra" reporting
        // process, and the monitors must not start again there.
        if (isAcraProcess(context)) { // not to init in acra process
            return;
        }

        LogSDK.setLogUrl(MonitorSDK.LOG_URL);
        Log.sprintLog = config.getPrintLog();
        ToastUtil.showToast = config.getShowToast();
        long start = System.currentTimeMillis();
        SharedPreferencesFactory preferencesFactory = new SharedPreferencesFactory(context, null);
        sSharePreferences = preferencesFactory.create();
        // The switch defaults to on when nothing is saved yet; otherwise it is the value saved by
        // an earlier run.
        sIsOpen = sSharePreferences.getBoolean("monitor_open", true);

        // Must run after sSharePreferences is created, because it writes the switch there. The
        // remote answer arrives asynchronously, so the check below normally sees the saved value,
        // except when the app info is missing and the switch is turned off at once.
        updateConfig(context);
        // Activity lifecycle callbacks need API 14 (ICE_CREAM_SANDWICH), so older systems get no
        // monitoring at all.
        if (!sIsOpen || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }
        // Must be set before setBootEndActivity, which reads sContext to find the launcher
        // activity.
        sContext = context;
        setBootEndActivity(config.getAppStartTime(), config.getBootActivities());
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Bit test on the manifest flags: the result is true only when FLAG_LARGE_HEAP is set in
        // applicationInfo.flags.
        sIsLargeHeap = (applicationInfo.flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        sIsHardWareAcce = (applicationInfo.flags & ApplicationInfo.FLAG_HARDWARE_ACCELERATED) != 0;
        // getExternalFilesDir returns null when external storage is unavailable, so a path is
        // built from the package name instead.
        File file = context.getExternalFilesDir("");
        if (file != null) sPropertyFilePath = file.getAbsolutePath();
        else sPropertyFilePath = "/sdcard/Android/data/" + context.getPackageName() + "/files";

        // ReportManager is set up before any of the monitors below are started.
        ReportManager.getInstance().init(config, context);

        //crash
        if (config.containField(MonitorField.MONITOR_APP_CRASH)) {
            ACRA.setLog(new AcraLogDelegate());
            // ACRA's verbose logging follows the host's test-environment flag.
            ACRA.DEV_LOGGING = SDKManager.getInstance().getExtractor().isTestEnv();
            ACRA.init(context, config.getCrashConfig()); // crash
            // Runs after ACRA.init, because it needs the error reporter that init creates.
            initCustomData();
        }

        //performance
        ActivityLifeCycleCallback activityLifeCycleCallback
                = new ActivityLifeCycleCallback(context);
        // The same callback object is registered with the application and handed to
        // PerformanceMonitor, so both share one view of activity lifecycle events.
        context.registerActivityLifecycleCallbacks(activityLifeCycleCallback);
        mPerformanceMonitor = new PerformanceMonitor(context, activityLifeCycleCallback);
        mPerformanceMonitor.start();

        //network
        if (config.containField(MonitorField.MONITOR_NETWORK)) {
            NetworkMonitor networkMonitor = new NetworkMonitor(context, config.getNetMonitorConfig());
            networkMonitor.start();
        }
        // Logs how long init took, measured from just before the preferences were created.
        long end = System.currentTimeMillis();
        Log.d("PerformanceMonitor", "init time:" + (end - start));
        sIsInit = true;
    }

    /**
     * Finds this process's entry by pid and reports whether its name contains ":acra". Any
     * exception, including a failure to get the process list, leaves the result false, so init
     * goes ahead.
     */
    private static boolean isAcraProcess(Context context) {
        boolean isAcra = false;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if(mActivityManager != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                    if (appProcess.pid == pid && appProcess.processName != null) {
                        isAcra = appProcess.processName.contains(":acra");
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
        }
        return isAcra;
    }

    /**
     * 根据配置的应用信息请求监控开关，并保存开关状态
     *
     * @param context
     */
    public static void updateConfig(Context context) {
        // A missing WaxInfos or WaxApp turns monitoring off and saves false, so the next launch
        // also starts with monitoring off.
        try {
            WaxInfos wa = com.lanrovan.android.configsdk.ScheduleConfigSDK.getWaxInfos();
            if (wa == null) {
                sIsOpen = false;
                SharedPreferences.Editor editor = sSharePreferences.edit();
                editor.putBoolean("monitor_open", false);
                editor.commit();
                return;
            }

            WaxApp waxApp = wa.getWaxApp();
            if (waxApp == null) {
                sIsOpen = false;
                SharedPreferences.Editor editor = sSharePreferences.edit();
                editor.putBoolean("monitor_open", false);
                editor.commit();
                return;
            }
            // For example, name "demo" and version "1.0" give APP_SWITCH_URL +
            // "?name=demo&version=1.0&os=android".
            String url = String.format("%s?name=%s&version=%s&os=%s", APP_SWITCH_URL, waxApp.getName(), waxApp.getVersion(), "android");
            MonitorRequest monitorRequest = new MonitorRequest(Request.Method.GET, url, null);
            monitorRequest.setMonitorSuccListener(new IMonitorSuccListener() {
                @Override
                public void onSuccess(NetworkResponse response) {
                    if (response != null && response.data != null) {
                        String data = new String(response.data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // optInt returns 0 for a missing key, so a body without "code" counts
                            // as success, and a missing "status" turns monitoring off.
                            int code = jsonObject.optInt("code");
                            if (code == 0) { //请求成功
                                int status = jsonObject.optInt("status");
                                // Status 0 means off; any other value turns monitoring on. The
                                // choice is saved so that the next launch's preference read sees
                                // it.
                                if (status == 0) {
                                    sIsOpen = false;
                                    SharedPreferences.Editor editor = sSharePreferences.edit();
                                    editor.putBoolean("monitor_open", false);
                                    editor.commit();
                                } else {
                                    sIsOpen = true;
                                    SharedPreferences.Editor editor = sSharePreferences.edit();
                                    editor.putBoolean("monitor_open", true);
                                    editor.commit();
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
            });
            // Volley sends the request asynchronously; any exception thrown while building or
            // queueing it is swallowed, so the switch is left unchanged.
            VolleyTools.getDefaultRequestQueue().add(monitorRequest);
        } catch (Throwable t) {
        }

    }

    /**
     * 以启动页作为冷启动结束页面，并记录冷启动开始时间
     */
    private static void setBootEndActivity(long startTime, String[] bootActivityAry) {
        // The launcher activity becomes the only boot activity; if it cannot be found, the boot
        // arrays keep their earlier values (null on the first call).
        String launcherActivity = MonitorUtils.getLauncherActivity(sContext);
        if (!TextUtils.isEmpty(launcherActivity)) {
            Log.d("MonitorSDK", "LauncherActivity : " + launcherActivity);
            sBootActivityAry = new String[]{launcherActivity};
            sBootAcitvityCount = (short) sBootActivityAry.length;
            sBootCorrectAry = new boolean[sBootAcitvityCount];
        }

        // A start time of zero or less falls back to the current time, so the cold-boot
        // measurement starts from this call.
        if (startTime <= 0) {
            sLaunchTime = System.currentTimeMillis();
        } else {
            sLaunchTime = startTime;
        }

        sColdBootCheck = new ColdBootCheck();
        sColdBootCheck.startChecker();
    }

    /**
     * 上报自定义字段
     *
     */
    public static void putCustomData(Map<String, String> customData) {
        if (!sIsInit) {
            return;
        }
        // Stored before the emptiness checks, so passing null or an empty map clears what later
        // reports merge in. The caller's map is kept by reference, so later changes to it show up
        // in later reports.
        sCustomData = customData;
        if (customData == null || customData.isEmpty()) {
            return;
        }
        Set<String> keys = customData.keySet();
        if (keys == null || keys.isEmpty()) {
            return;
        }
        for (String key : keys) {
            String value = customData.get(key);
            // Each entry is also copied into ACRA's own custom data, but only when the ACRA
            // reporter exists, which is not the case when crash monitoring was left out of the
            // config.
            if (ACRA.getErrorReporter() != null) {
                ACRA.getErrorReporter().putCustomData(key, value);
            }
        }
    }

    private static void initCustomData() {
        try {
            if (ACRA.getErrorReporter() != null) {
                // Seeds the fixed UID, PLATFORM and ERROR_TYPE fields that crash reports carry;
                // any failure here is swallowed so that init can continue.
                ACRA.getErrorReporter().putCustomData("UID", String.valueOf(SDKManager.getInstance().getExtractor().getUserId()));
                ACRA.getErrorReporter().putCustomData("PLATFORM", String.valueOf(SDKManager.getInstance().getPlatform()));
                ACRA.getErrorReporter().putCustomData("ERROR_TYPE", "appCrash");
            }
        } catch (Throwable throwable) {
        }

    }

    /**
     * Same as the three-argument form with isSilent set to false.
     */
    public static void report(String errorType, Throwable throwable) {
        if (sIsInit) {
            report(errorType, throwable, false);
        }
    }

    public static void report(String errorType, Throwable throwable, boolean isSilent) {
        if (sIsInit) {
            Log.i("MonitorSDK", "errorType:" + errorType);
            Preconditions.checkNotNull(errorType, "errorType must not be empty");
            ReportData reportData = new ReportData();
            reportData.put(ReportField.MONITOR_TYPE, errorType);
            String content = MonitorUtils.collectStackTrace(ReportField.STACK_TRACE, throwable, null);
            // A stack trace that passes through React Native's showOrThrowError is tagged "rn";
            // anything else, including an empty trace, is tagged "native".
            if (!TextUtils.isEmpty(content) && content.contains("com.facebook.react.modules.core.ExceptionsManagerModule.showOrThrowError")) {
                reportData.put(ReportField.CRASH_TYPE, "rn");
            } else {
                reportData.put(ReportField.CRASH_TYPE, "native");
            }
            reportData.put(ReportField.STACK_TRACE, content);
            reportData.put(ReportField.STACK_TRACE_HASH, MonitorUtils.collectStackTrace(ReportField.STACK_TRACE_HASH, throwable, null));
            reportData.put(ReportField.IS_SILENT, String.valueOf(isSilent));
            // The fixed fields go in first, so custom data with the same key wins; for example, a
            // custom "UID" of "42" replaces the real user id.
            Map<String, String> map = new HashMap<>();
            map.put("ERROR_TYPE", errorType);
            map.put("UID", String.valueOf(SDKManager.getInstance().getExtractor().getUserId()));
            map.put("PLATFORM", String.valueOf(SDKManager.getInstance().getPlatform()));
            if (sCustomData != null && !sCustomData.isEmpty()) {
                map.putAll(sCustomData);
            }
            ReportManager.getInstance()
                    .report(MonitorField.MONITOR_CUSTOM_ERROR, reportData, map);
        }
    }

    public static void report(String testName){
        if(sIsInit) {
            Preconditions.checkNotNull(testName, "errorType must not be empty");
            // Sends a performance report whose content is an empty string.
            report(testName, "");
        }
    }

    public static void report(String testName, String content) {
        if(sIsInit) {
            Preconditions.checkNotNull(testName, "errorType must not be empty");
            ReportData data = new ReportData();
            data.put(ReportField.MONITOR_TYPE, testName);
            data.put(ReportField.CONTENT, content);
            // Performance reports carry no extra field map, unlike custom error reports.
            ReportManager.getInstance().report(MonitorField.MONITOR_PERFORMANCE, data, null);
        }
    }

    public static void report(ReportData reportData) {
        if (sIsInit) {
            ReportManager.getInstance().report(MonitorField.MONITOR_PERFORMANCE, reportData, null);
        }
    }

    /**
     * Not gated on sIsInit, unlike the other public calls. The monitor's ExceptionProcessor keeps
     * ACRA's single listener slot; a listener set after it is chained behind it.
     */
    public static void setCrashListener(CrashListener listener) {
        // When the listener is the stored processor itself, this is skipped and the processor is
        // registered with ACRA again. When no processor is stored, a plain listener goes straight
        // to ACRA, and a later one replaces it.
        if (sExceptionProcessor != null && listener != sExceptionProcessor) {
            sExceptionProcessor.setNext(listener);
            return;
        }
        if (listener instanceof ExceptionProcessor) {
            sExceptionProcessor = (ExceptionProcessor) listener;
        }
        ACRA.setCrashListener(listener);
    }

    public static void setAppBootListener(IAppBootListener listener) {
        // Calls made before init finishes are dropped, not queued.
        if (sIsInit && mPerformanceMonitor != null) {
            mPerformanceMonitor.setAppBootListener(listener);
        }
    }

    /**
     * Static entry point that forwards both arguments unchanged to MonitorSDK.init. Its binary
     * name, MonitorSDK$Init, is the <Class>$Init.initSDK that the SDK manager's build step makes
     * for an @Init method.
     */
    public static class Init {
        public static void initSDK(Application context, MonitorConfig config) {
            MonitorSDK.init(context, config);
        }
    }
}
