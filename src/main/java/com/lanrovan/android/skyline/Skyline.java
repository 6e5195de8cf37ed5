/*
 * Static analytics facade over the Sensors Data SDK. init runs once: it stores the Config,
 * registers the activity lifecycle tracker, picks the server URL and debug mode, creates the
 * Sensors instance, and subscribes to session changes. Each tracking call returns early until init
 * has finished. It then syncs the Sensors login state with the SDK's, adds a $lib_detail caller
 * location from the stack, and adds common skl_* properties from SDKManager, ScheduleConfigSDK and
 * the session manager before calling track, with an optional flush and QA log copy.
 */
package com.lanrovan.android.skyline;

import android.app.Application;
import android.text.TextUtils;

import com.fernandocejas.arrow.strings.Strings;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.lanrovan.android.configsdk.ScheduleConfigSDK;
import com.lanrovan.android.configsdk.vo.CurrentSDKInfo;
import com.lanrovan.android.configsdk.vo.WaxApp;
import com.lanrovan.android.configsdk.vo.WaxInfos;
import com.lanrovan.android.point.PointTraceSessionManager;
import com.lanrovan.android.skyline.qautils.QALogApi;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.toolbox.DebugUrlRewriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sensor分析
 */
public final class Skyline {

    private static final String SERVER_URL_RELEASE = "https://moblog.example/sensor/sa?project=%s";
    private static final String SERVER_URL_DEBUG = "http://sensordata.staging.example/sensor/sa?project=skyline";

    public static final String TAG = Skyline.class.getSimpleName();

    /**
     * Set at the very end of init, so both init and every tracking call ignore repeat or early use
     * until setup has completed.
     */
    private static boolean initialized = false;

    private static Config config;

    private static String serverUrl;

    private Skyline() {
    }

    /**
     * Not synchronized; the initialized flag alone prevents repeat setup, and a null config is
     * replaced by the defaults.
     */
    public static void init(Config config) {
        if (!initialized) {
            Skyline.config = config == null ? new Config() : config;
            // The SDKManager context must be an Application, or this cast throws.
            Application app = (Application) SDKManager.getInstance().getContext();

            app.registerActivityLifecycleCallbacks(new ActivityLifecycleController());

            // Track and debug output are enabled only when Config.isEnabled is true, which
            // requires the test environment.
            SensorsDataAPI.DebugMode debugMode = Skyline.config.isEnabled() ? SensorsDataAPI.DebugMode.DEBUG_AND_TRACK : SensorsDataAPI.DebugMode.DEBUG_OFF;

            // The Sensors client is handed the server's debug URL where one is set.
            serverUrl = new DebugUrlRewriter().rewriteUrl(resolveServerUrl(Skyline.config));

            SensorsDataAPI.sharedInstance(
                    app,
                    serverUrl,
                    debugMode
            );

            // Each session change sends skl_session_creation and flushes it at once.
            PointTraceSessionManager.getInstance().addSessionChangeListener(new PointTraceSessionManager.ISessionChangeListener() {
                @Override
                public void onSessionChanged(String oldSessionId, String newSessionId) {
                    trackEventAndFlush("skl_session_creation", true);
                }
            });

            initialized = true;
        }
    }

    public static Config getConfig() {
        return config;
    }

    /**
     * An explicit server URL wins. Otherwise PRODUCTION fills the release template's %s with the
     * project name, using "default" when the name is empty, and any other environment gets the
     * fixed debug URL.
     */
    private static String resolveServerUrl(Config config) {
        String serverUrl = config.getServerUrl();
        if (!TextUtils.isEmpty(serverUrl)) {
            return serverUrl;
        }
        if (config.getEnvironment() == Environment.PRODUCTION) {
            String projectName = config.getProjectName();
            if (TextUtils.isEmpty(projectName)) {
                projectName = "default";
            }
            serverUrl = String.format(SERVER_URL_RELEASE, projectName);
        } else {
            serverUrl = SERVER_URL_DEBUG;
        }
        return serverUrl;
    }

    public static void trackEvent(String eventName) {
        trackEventAndFlush(eventName, false);
    }

    /**
     * Adds $lib_detail here, so the stack frame recorded is the caller of this method and the
     * later addLibDetail call keeps that value.
     */
    public static void trackEventAndFlush(String eventName, boolean flush) {
        if (!initialized) {
            return;
        }
        JSONObject properties = null;
        properties = addLibDetail(properties);

        trackEventWithPropertiesAndFlush(eventName, properties, flush);
    }

    /**
     * Records the caller as "class##method##file##line", taken from stack index 2, unless a
     * non-empty $lib_detail is already present. A null argument becomes a new object, so the
     * returned object is the one the caller must use.
     */
    private static JSONObject addLibDetail(JSONObject properties) {
        if (properties == null) {
            properties = new JSONObject();
        }
        JSONObject jo = properties;
        // The do/while(false) works as a block that break can leave early when the detail already
        // exists.
        do {
            if (jo.has("$lib_detail") && !Strings.isNullOrEmpty(jo.optString("$lib_detail"))) { // 目前有的埋点会把此属性传入，就不做覆盖
                break;
            }

            String detail = null;
            StackTraceElement[] elements = new Exception().getStackTrace();
            // Index 0 is this method and index 1 its direct caller. For trackPageView, index 2 is
            // the code that called trackPageView; for trackEventWithProperties, index 2 is that
            // wrapper method itself.
            if (elements.length > 2) {
                StackTraceElement element = elements[2]; // index==0 是当前addLibDetail方法,1是当前类的其他方法，获取调用trackEventWithProperties方法的地方(一般是2)；
                detail = String.format("%s##%s##%s##%s",
                        element.getClassName(),
                        element.getMethodName(),
                        element.getFileName(),
                        element.getLineNumber()
                );
                com.lanrovan.lib.common.assist.Log.d("addLibDetail", "libDetail:" + detail);
            }
            try {
                jo.put("$lib_detail", detail);
            } catch (JSONException e) {
                e.printStackTrace();
                com.lanrovan.lib.common.assist.Log.error(TAG, "addLibDetail", e);
            }
        } while (false);
        return jo;
    }

    public static void trackEventWithProperties(String eventName, JSONObject properties) {
        trackEventWithPropertiesAndFlush(eventName, properties, false);
    }

    /**
     * The order matters: login sync runs first so the login or anonymous id chosen below matches
     * Sensors' state, then $lib_detail, then the common properties that overwrite any same-named
     * keys passed in.
     */
    public static void trackEventWithPropertiesAndFlush(String eventName, JSONObject properties, boolean flush) {
        if (!initialized) {
            return;
        }
        syncLoginState();
        try {
            properties = addLibDetail(properties);

            addCommonProperties(properties);

            SensorsDataAPI.sharedInstance().track(eventName, properties);

            if (flush) {
                SensorsDataAPI.sharedInstance().flush();
            }

            if (Skyline.config.isQALoggingEnabled()) {
                // The QA log gets a copy built by reparsing the JSON text, not the object passed
                // to track.
                JSONObject qaLoggingProperties = new JSONObject(properties.toString());
                QALogApi.getInstance().addLog(eventName, qaLoggingProperties);
            }
        } catch (JSONException e) {
            com.lanrovan.lib.common.assist.Log.error(TAG, "trackEvent", e);
        }
    }

    private static void addCommonProperties(JSONObject properties) throws JSONException {
        properties.put("skl_device_id", SDKManager.getInstance().getDeviceId());
        // The user id goes under the login key when logged in, otherwise under the anonymous key.
        properties.put(isLoggedIn() ? "skl_login_id" : "skl_anonymous_id", getUserId());
        properties.put("skl_uid", getUid());
        properties.put("skl_wax_app", getWaxAppInfo());
        properties.put("skl_wax_sdk", getSdkInfo());
        String session = PointTraceSessionManager.getInstance().getSessionId();
        properties.put("skl_session_id", session);
        String trace = PointTraceSessionManager.getInstance().getTraceId();
        properties.put("skl_trace_id", trace);
        String abID = "";
        properties.put("skl_ab_id", abID);
        String grayID = "";
        properties.put("skl_gray_id", grayID);
        String appName = Skyline.config.getAppName();
        properties.put("skl_app_name", appName);
        String marketCode = SDKManager.getInstance().getMarketCode();
        properties.put("skl_mc", marketCode);
        String platform = String.valueOf(SDKManager.getInstance().getPlatform());
        properties.put("skl_platform", platform);
        String appVersion = SDKManager.getInstance().getAppVersion();
        properties.put("skl_version", appVersion);
    }

    /**
     * Returns "name@version" for the configured app, or an empty string when the infos or the app
     * are absent.
     */
    private static String getWaxAppInfo() {
        WaxInfos waxInfos = ScheduleConfigSDK.getWaxInfos();
        if (waxInfos == null) {
            return "";
        }
        WaxApp app = waxInfos.getWaxApp();
        return app == null ? "" : String.format("%s@%s", app.getName(), app.getVersion());
    }

    private static String getSdkInfo() {
        CurrentSDKInfo currentSDKInfo = ScheduleConfigSDK.getCurrentSDKInfo();
        if (currentSDKInfo == null) {
            return "";
        }
        String sdk = String.format("%s@%s", currentSDKInfo.name, currentSDKInfo.version);
        return sdk;
    }

    /**
     * The screen name and title are added only when non-empty, and the event is sent as
     * $AppViewScreen through the normal tracking path.
     */
    public static void trackPageView(String screenName, String title, JSONObject properties) {
        if (!initialized) {
            return;
        }
        properties = addLibDetail(properties);
        try {
            if (!TextUtils.isEmpty(screenName)) {
                properties.put("$screen_name", screenName);
            }

            if (!TextUtils.isEmpty(title)) {
                properties.put("$title", title);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        trackEventWithProperties("$AppViewScreen", properties);
    }

    /**
     * sensor分析登录状态同Sdk登录状态保持同步
     */
    private static void syncLoginState() {
        // Logs Sensors out if the SDK is logged out but Sensors still holds a login id. If the SDK
        // is logged in under a different or no Sensors id, it logs out and then logs in with the
        // current user id.
        if (!isLoggedIn() && !TextUtils.isEmpty(SensorsDataAPI.sharedInstance().getLoginId())) {
            SensorsDataAPI.sharedInstance().logout();
        } else if (isLoggedIn() && (SensorsDataAPI.sharedInstance().getLoginId() == null || !SensorsDataAPI.sharedInstance().getLoginId().equals(getUserId()))) {
            SensorsDataAPI.sharedInstance().logout();
            SensorsDataAPI.sharedInstance().login(getUserId());
        }
    }

    private static long getUid() {
        long uid = SDKManager.getInstance().getExtractor().getUserId();
        // Zero or negative ids are reported as -1; for example, an extractor id of 0 becomes -1.
        if (uid <= 0) {
            uid = -1;
        }
        return uid;
    }

    private static String getUserId() {
        // Decimal text of the extractor's numeric user id; for example, 42 becomes "42".
        String userId = String.valueOf(SDKManager.getInstance().getExtractor().getUserId());
        if (userId == null) {
            userId = "";
        }
        return userId;
    }

    private static boolean isLoggedIn() {
        return SDKManager.getInstance().getExtractor().isLoggedIn();
    }

}
