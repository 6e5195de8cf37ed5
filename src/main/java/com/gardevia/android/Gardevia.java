/*
 * Public entry point of the stats SDK. initialize stores the context and may start shake
 * reporting. resume and pause bracket a session, and the page and event calls append JSON lines
 * through StatsTracker. Session state lives in three static fields shared by every caller and read
 * by pause, so resume must come before pause for anything to be reported. startCoreService
 * resolves the stats service, attaches the app key, device id, SDK version and code, and the
 * device summary as extras, then starts it to upload. Without the context that initialize stores,
 * events are dropped and the service is not started.
 */
package com.gardevia.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.android.service.CoreService;

import java.util.List;

/**
 * 记录当前运行会话的开始时间，并在暂停时上报页面事件.
 * <p>
 * onResume 用户启动或恢复进入程序 (记录)
 * <p>
 * onPause 离开程序 (上报)
 */
public class Gardevia extends StatsTracker {

    /**
     * Process-wide state shared by every caller and not guarded by any lock.
     */
    private static boolean resumed = false;
    /**
     * Time of the first resume of the current session; pause uses it for the class-name "R" event
     * and then resets it to 0.
     */
    private static long resumeTime = 0L;
    /**
     * Page set by onPageStart; while it is non-empty, pause reports it instead of the context's
     * class name.
     */
    private static String currentPage = "";

    public static void resume(Context context) {
        // A repeated resume without a pause is ignored, so resumeTime keeps the first resume's
        // timestamp.
        if (!resumed) {
            resumed = true;
            long curTime = System.currentTimeMillis();
            resumeTime = curTime;
            // Must run before postState, so the state event carries the session id chosen here: a
            // new one on first use or after a gap of more than 30 s.
            SessionManager.setLastTime(curTime);
            // A type-0 state event that is not realtime, so it starts the service only if
            // appendToCache answers 1.
            postState(0, false);
            Utils.log("onResume");
        }
    }

    public static void onLogin(String id) {
        // Realtime, so the service is started to upload at once.
        recordEvent("Login", id, 1L, true);
    }

    public static void setDebugMode(boolean enabled) {
        // Sets Config.debugEnabled, which gates Utils logging and ShakeReporter.start; shake
        // reporting starts only if this runs before initialize.
        Config.debugEnabled = enabled;
    }

    /**
     * The host's device id becomes the id the stats are sent with, and is saved for later runs.
     */
    public static void setDeviceId(Context context, String deviceId) {
        // Null or whitespace-only ids are ignored; the trimmed id is cached, while saveDevId is
        // given the id as passed.
        if (deviceId != null && deviceId.trim().length() > 0) {
            LotusStorage.setCachedDeviceId(deviceId.trim());
            LotusStorage.saveDevId(context, deviceId);
        }
    }

    /**
     * An event with its parameters, which travel as the event's JSON label.
     */
    public static void onEvent(String name, java.util.Map<String, String> params) {
        // A null map becomes an empty label; {k=v} becomes the label {"k":"v"}.
        recordEvent(name, params == null ? "" : new org.json.JSONObject(params).toString(), 1L, false);
    }

    /**
     * A page shown: it becomes the page that pause reports, and its "R" event is posted.
     */
    public static void onPageStart(String page) {
        currentPage = page;
        postEvent(0, "R", page, 1L, false, false);
    }

    /**
     * The page left: its "P" event is posted.
     */
    public static void onPageEnd(String page) {
        postEvent(0, "P", page, 1L, false, false);
        // Only a matching page clears currentPage, so ending any other page leaves pause reporting
        // the latest one.
        if (page != null && page.equals(currentPage)) {
            currentPage = "";
        }
    }

    /**
     * 设置用户信息并启动服务.
     */
    public static void trackEvent(String iemi, String keyPairAsJson) {
        // The first argument becomes the cached device id that startCoreService sends as
        // "channel"; the JSON is kept as the user info written into each upload's head line.
        StatsTracker.setUserInfo(iemi, keyPairAsJson); // 设置 用户信息
        Gardevia.startCoreService();
    }

    public static void startCoreService() {
        // The context comes from initialize; without it nothing is started.
        Context context = LotusStorage.getAppContext();
        try {
            if (context != null) {
                Intent intent = new Intent();
                String serviceClsName =
                        CoreService.class.getName();
                // The service is looked up by an action equal to CoreService's class name.
                intent.setAction(serviceClsName);
                PackageManager packageManager = context.getPackageManager();
                Intent serviceIntent = null;
                List<ResolveInfo> apps = packageManager
                        .queryIntentServices(intent, 0);
                // An explicit component is set only when exactly one service handles the action.
                // With none or several, the intent stays implicit; recent Android releases reject
                // implicit service intents by throwing, and the catch below logs that.
                if (apps != null && apps.size() == 1) {
                    ResolveInfo serviceInfo = apps.get(0);
                    String packageName = serviceInfo.serviceInfo.packageName;
                    String className = serviceInfo.serviceInfo.name;
                    ComponentName component = new ComponentName(packageName,
                            className);
                    serviceIntent = new Intent(intent);
                    serviceIntent.setComponent(component);
                }
                if (serviceIntent != null) {
                    intent = new Intent(serviceIntent);
                }
                Bundle bundle = new Bundle();
                // "appkey" carries the cached uid and "channel" the cached device id.
                bundle.putString("appkey", LotusStorage.getCachedUid(context));
                bundle.putString("channel",
                        LotusStorage.getCachedDeviceId(context));
                bundle.putString("sdkv", "1.4.2.1.5");
                bundle.putString("sdkc", Config.sdkCode);
                String devInfo = DeviceSummary.getDeviceInfo(context);
                bundle.putString("dev", devInfo);
                intent.putExtras(bundle);
                // These five extras are the keys that StatsTracker.upload copies into the upload's
                // head line.
                context.startService(intent);
            }
        } catch (Exception e) {
            // Any failure, including a rejected start, is swallowed and only logged in debug mode.
            Utils.logException(e);
        }
    }

    public static void pause(Context context) {
        // Only a resumed session is reported; a pause without a resume does nothing.
        if (resumed) {
            resumed = false;
            long pauseTime = System.currentTimeMillis();
            // Stores the pause time so the next resume can decide whether a new session starts,
            // and starts the service to upload.
            SessionManager.scheduleReport(pauseTime);

            // With a recorded page, only its "P" event is sent. Otherwise the context's class name
            // is used as the page, with an "R" event at resumeTime and a "P" event at pauseTime.
            if (currentPage != null && currentPage.length() > 0) {
                postEvent(0, "P", currentPage, 1L, false, false);
            } else {
                // The "R" event is back-dated to resumeTime, so the page span covers the whole
                // resumed period.
                postEventAt(0, "R", context.getClass().getName(), 1L, false,
                        false, resumeTime);
                postEventAt(0, "P", context.getClass().getName(), 1L, false,
                        false, pauseTime);
            }
            // Cleared so the next session does not reuse this page or start time.
            currentPage = "";
            resumeTime = 0L;
            Utils.log("onPause");
        }
    }

    public static void initialize(Context context) {
        // The context is stored before ShakeReporter.start, which reads it back and returns early
        // without it.
        setContext(context);
        ShakeReporter.start();
    }

    @Override
    public String getPlatformName() {
        return Config.sdkCode;
    }
}
