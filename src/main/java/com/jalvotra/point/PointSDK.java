/*
 * A static entry point for event tracking. init registers the lifecycle controller, creates the
 * database helper and enables the channels it is asked for. The int track overloads send the event
 * to BI under the int key, map that key through PointRouter to a string and call the string
 * overload. The string overloads hand the key to Flurry, Gardevia, Umeng and Skyline. Context and
 * host info come from the SDKManager singleton. The database helper stays null until init has run,
 * and UVEventController reads it through getDbHelper.
 */
package com.jalvotra.point;

import android.app.Application;
import android.content.Context;

import com.jalvotra.point.data.DataBaseHelper;
import com.jalvotra.point.event.PointBiEvent;
import com.jalvotra.point.event.PointFlurryEvent;
import com.jalvotra.point.event.PointGardeviaEvent;
import com.jalvotra.point.event.PointSkylineEvent;
import com.jalvotra.point.event.PointUmengEvent;
import com.jalvotra.point.model.BiStatus;
import com.jalvotra.point.model.FlurryStatus;
import com.jalvotra.point.model.GardeviaStatus;
import com.jalvotra.point.remote.PointRemote;
import com.gardevia.android.Gardevia;
import com.lanrovan.android.SDKManager.compiler.annotation.Init;
import com.lanrovan.android.SDKManager.compiler.annotation.Public;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.common.utils.StrUtils;

import java.util.Map;

/**
 * Point SDK
 *
 */
@Public
public final class PointSDK {

    /**
     * Delegates to the SDKManager singleton on each call; nothing is cached here.
     */
    public static Context getContext() {
        return SDKManager.getInstance().getContext();
    }

    public static HostInfoExtractor getHostInfo() {
        return SDKManager.getInstance().getExtractor();
    }

    /**
     * Null until init runs, and created only once even if init is called again.
     */
    private static DataBaseHelper dbHelper;

    /**
     * Returns null if called before init, so database users such as UVEventController must run
     * after init.
     */
    public static DataBaseHelper getDbHelper() {
        return dbHelper;
    }

    public static PointRemote getRemote() {
        return PointRemote.getInstance();
    }

    // 点管理器启用开关
    public static boolean enabled = true;

    /**
     * 点管理器初始化
     *
     * @param isBIOn 是否启用BI
     * @param flurryKey Flurry分析账号的appKey，传null不初始化
     * @param gardeviaKey lotuseed分析账号的appKey，传null不初始化
     * @param isSkyLineOn 是否启用Skyline
     */
    @Init
    public static void init(final boolean isBIOn, final String flurryKey
            , final String gardeviaKey, final boolean isSkyLineOn) {

        // The cast requires the SDKManager context to be the Application. Each call to init
        // registers one more controller, so session callbacks run once for every call made.
        Application app = (Application) getContext();
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleController());

        // 点管理db初始化
        if (dbHelper == null) {
            // The database is named "lib.point" at version 2, and DataBaseHelper.onUpgrade adds
            // the visitor table for installs still at version 1.
            dbHelper = new DataBaseHelper(SDKManager.getInstance().getContext(),
                    "lib.point", 2);
        }

        // BI点初始化
        if (isBIOn) {
            // Each channel is switched on only by its own argument; channels left off are not
            // initialized here.
            initBi();
        }

        // Flurry初始化
        if (StrUtils.isNotEmpty(flurryKey)) {
            // A null or empty key skips Flurry entirely.
            initFlurry(flurryKey);
        }

        // lotuseed初始化
        if (StrUtils.isNotEmpty(gardeviaKey)) {
            initGardevia(gardeviaKey);
        }

        // Skyline点初始化
        if (isSkyLineOn) {
            initSkyline();
        }
    }

    private static void initSkyline() {
        PointSkylineEvent.getInstance().enable();
    }

    /**
     * Only the Gardevia channel is switched here; the static enabled flag is separate and gates UV
     * visit recording.
     */
    public static void setEnabled(boolean enable) {
        PointGardeviaEvent.getInstance().setEnabled(enable);
    }

    // normally happen just once
    private static void initGardevia(String gardeviaKey) {

        if (StrUtils.isEmpty(gardeviaKey)) {
            throw new NullPointerException("appKey not null!");
        }

        PointGardeviaEvent.getInstance().setStatus(new GardeviaStatus(gardeviaKey, true));
        Gardevia.setDebugMode(SDKManager.getInstance().getExtractor().isTestEnv());
        Gardevia.initialize(SDKManager.getInstance().getContext());
        Gardevia.setDeviceId(SDKManager.getInstance().getContext(), SDKManager.getInstance().getDeviceId());
        Gardevia.trackEvent(gardeviaKey, SDKManager.getInstance().getMarketCode());

        Log.d("PointSDK", "Gardevia initialize！！");
    }

    // normally happen just once
    private static void initFlurry(String flurryKey) {

        PointFlurryEvent.getInstance().setStatus(new FlurryStatus(flurryKey, true));

        Log.d("PointSDK", "Flurry initialize！！");
    }

    // normally happen just once
    private static void initBi() {

        PointBiEvent.getInstance().setStatus(new BiStatus(true));

        Log.d("PointSDK", "BI initialize！！");
    }

    /**
     * 无参数的事件埋点
     * @param point 动态埋点key
     */
    public static void track(int point) {
        // The null parameter goes to BI and also on to the other channels, while track(String)
        // passes "" instead.
        track(point, null);
    }

    /**
     * 事件埋点接口
     * @param dKey 动态埋点key
     */
    public static void track(int dKey, String parameter) {

        // 动态埋点（BI）
        PointBiEvent.getInstance().trackEvent(dKey, parameter);

        // 按分发表映射的key分发到其他平台
        track(PointRouter.getKey(dKey), parameter);
    }

    /**
     * 无参数的事件埋点
     * @param key 事件key
     */
    public static void track(String key) {
        // An empty string, not null, is what reaches every channel on this path.
        track(key, "");
    }

    /**
     * 事件埋点接口
     * @param key 事件key 需要统一管理
     * @param parameter 可有可无 建议所有点都有部分区分参数
     */
    public static void track(String key, String parameter) {

        // Flurry
        PointFlurryEvent.getInstance().logEvent(key, parameter);

        // gardevia
        PointGardeviaEvent.getInstance().logEvent(key, parameter);

        // 友盟
        PointUmengEvent.getInstance().logEvent(key, parameter);

        // skyline
        PointSkylineEvent.getInstance().logEventWithParams(key, parameter);
    }

    /**
     * 带参数的事件埋点
     * @param key 事件key
     * @param param 参数名值对
     */
    public static void track(String key, Map<String, String> param) {

        // Flurry
        PointFlurryEvent.getInstance().logEventWithParams(key, param);

        // gardevia
        PointGardeviaEvent.getInstance().logEventWithParams(key, param);

        // 友盟
        PointUmengEvent.getInstance().logEventWithParams(key, param);

        // skyline
        PointSkylineEvent.getInstance().logEventWithParams(key, param);
    }
}
