/*
 * Reports events and page views to Umeng's MobclickAgent through an eagerly created shared
 * instance. Each call first checks isRegistered, which needs a non-null UmengStatus reporting
 * registered. logEvent and the page-view methods compare the host user id with the cached appKey
 * and call onProfileSignIn when it changed, so the Umeng profile follows user switches before
 * anything is sent. logEventWithParams skips that check.
 */
package com.jalvotra.point.event;

import com.jalvotra.point.PointSDK;
import com.jalvotra.point.model.UmengStatus;
import com.umeng.analytics.MobclickAgent;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.utils.StrUtils;

import java.util.Map;

/**
 * 统计点事件收集类
 */
public class PointUmengEvent {

    /**
     * Created at class load, so getInstance needs no lock.
     */
    private static PointUmengEvent instance = new PointUmengEvent();
    private UmengStatus status;
    /**
     * Holds the user id last passed to onProfileSignIn; null before the first sign-in.
     */
    private String appKey;

    private PointUmengEvent() {

    }

    public static PointUmengEvent getInstance() {
        return instance;
    }

    /**
     * 标志位 ， 表示 SDK是否已经初始化
     */
    public boolean isRegistered() {
        return status != null && status.isRegistered();
    }

    /**
     * 统计 事件， 收集用户行为数据
     *
     * @param key   自定义统计的 key
     * @param value 携带参数
     */
    public synchronized void logEvent(String key, String value) {
        // An empty key is dropped silently here, unlike logEventWithParams, which logs it.
        if (isRegistered() && !StrUtils.isEmpty(key)) {
            Log.d("PointUmengEvent", "{key: " + key + ",value: " + value + "}");
            // e.g. appKey "7" and host user id 8: appKey becomes "8" and the profile is signed in
            // before onEvent.
            if (!StrUtils.isEqual(appKey, String.valueOf(PointSDK.getHostInfo().getUserId()))) {
                appKey = String.valueOf(PointSDK.getHostInfo().getUserId());
                MobclickAgent.onProfileSignIn(appKey);
            }
            // The value is only logged; the Umeng event carries the key alone.
            MobclickAgent.onEvent(PointSDK.getContext(), key);
        }
    }

    /**
     * 统计 事件， 收集用户行为数据
     *
     * @param key         自定义统计的 key
     * @param paramsArray 携带的参数
     */
    public synchronized void logEventWithParams(String key, Map<String, String> paramsArray) {
        if (isRegistered()) {
            if (StrUtils.isEmpty(key)) {
                Log.d("PointFlurryEvent", "The key is null");
                return;
            }
            Log.d("PointFlurryEvent", "{key: " + key + ",value: " + paramsArray + "}");
            // A null or empty map falls back to the plain event call without attributes.
            if (paramsArray != null && !paramsArray.isEmpty()) {
                MobclickAgent.onEvent(PointSDK.getContext(), key, paramsArray);
            } else {
                MobclickAgent.onEvent(PointSDK.getContext(), key);
            }
        }
    }

    /**
     * 页面的统计代码收点
     *
     * @param pageName 页面名称或者页面类名
     * @param value    携带参数
     */
    public void beginPageView(String pageName, String value) {
        if (isRegistered() && !StrUtils.isEmpty(pageName)) {
            Log.d("Point Umeng ViewPage Begin : ", "{key: " + pageName + ",value: " + value + "}");
            if (!StrUtils.isEqual(appKey, String.valueOf(PointSDK.getHostInfo().getUserId()))) {
                appKey = String.valueOf(PointSDK.getHostInfo().getUserId());
                MobclickAgent.onProfileSignIn(appKey);
            }
            MobclickAgent.onPageStart(pageName);
        }
    }

    /**
     * 页面的统计代码收点
     *
     * @param pageName 页面名称或者页面类名
     */
    public void endPageView(String pageName) {
        if (isRegistered() && !StrUtils.isEmpty(pageName)) {
            Log.d("Point Umeng ViewPage End : ", "{key: " + pageName + "}");
            if (!StrUtils.isEqual(appKey, String.valueOf(PointSDK.getHostInfo().getUserId()))) {
                appKey = String.valueOf(PointSDK.getHostInfo().getUserId());
                MobclickAgent.onProfileSignIn(appKey);
            }
            MobclickAgent.onPageEnd(pageName);
        }
    }

}
