/*
 * Forwards custom events and page views to the Gardevia analytics SDK through one shared instance,
 * and can mirror each event to the project's own server. logEvent wraps a single value into a map
 * and hands off to logEventWithParams. That method signs in the current host user when it changed,
 * tags the map with the session id and a default event type, then sends it. Every entry point does
 * nothing until setStatus receives a registered GardeviaStatus.
 */
package com.jalvotra.point.event;

import android.text.TextUtils;

import com.jalvotra.point.PointSDK;
import com.jalvotra.point.model.GardeviaStatus;
import com.jalvotra.point.remote.PointRemote;
import com.gardevia.android.Gardevia;
import com.lanrovan.android.point.PointTraceSessionManager;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.utils.StrUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计点事件收集类
 */
public class PointGardeviaEvent {

    private static PointGardeviaEvent instance;
    private GardeviaStatus status;
    private String appKey;
    /**
     * When true, each logged event is also posted to the server together with the status app key.
     */
    private boolean enabled = false;

    /** 标志位 ， 表示 SDK是否已经初始化 **/
    public boolean isRegistered() {
        return status != null && (status.isRegistered());
    }

    public void setStatus(GardeviaStatus status) {
        this.status = status;
    }

    private PointGardeviaEvent() {

    }

    public static synchronized PointGardeviaEvent getInstance() {
        if (instance == null) {
            instance = new PointGardeviaEvent();
        }
        return instance;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * 统计 事件， 收集用户行为数据
     *
     * @param key   自定义统计的 key
     * @param value 携带参数
     */
    public void logEvent(String key, String value) {
        Map<String, String> mShareMap = new HashMap<>();
        // A null or empty value yields an empty map, e.g. ("share", "") sends only session_id and
        // event_type.
        if (!TextUtils.isEmpty(value)) {
            mShareMap.put("param", value);
        }
        logEventWithParams(key, mShareMap);
    }

    /**
     * 统计 事件， 收集用户行为数据
     *
     * @param key         自定义统计的 key
     * @param paramsArray 携带的参数
     */
    public void logEventWithParams(String key, Map<String, String> paramsArray) {
        if (isRegistered()) {
            if (StrUtils.isEmpty(key)) {
                Log.d("PointGardeviaEvent", "The key is null");
                return;
            }
            Log.d("PointGardeviaEvent", "{key: " + key + ",value: " + paramsArray + "}");

            // appKey caches the last login uid. Gardevia.onLogin is called only when the host's uid
            // differs from it, so a user switch is handled before the event goes out.
            if (!StrUtils.isEqual(appKey, String.valueOf(PointSDK.getHostInfo().getUserId()))) {
                appKey = String.valueOf(PointSDK.getHostInfo().getUserId());
                Gardevia.onLogin(appKey);
                Log.d("PointSDK", "onLogin:" + String.valueOf(PointSDK.getHostInfo().getUserId()));
            }

            // A non-null map is modified in place, so the caller's own map gains session_id and
            // possibly event_type.
            if (paramsArray == null) {
                paramsArray = new HashMap<>();
            }
            paramsArray.put("session_id", PointTraceSessionManager.getInstance().getSessionId());

            // A caller-supplied event_type is kept; otherwise "event" is used.
            if (!paramsArray.containsKey("event_type")) {
                paramsArray.put("event_type", "event");
            }
            Gardevia.onEvent(key, paramsArray);

            if (enabled) {
                // Copied so the server request holds its own map, separate from the one passed to
                // Gardevia.
                Map<String, String> params = new HashMap<String, String>(paramsArray);
                PointRemote.getInstance().sendEventLog(status.getAppKey(), key, params);
            }
        }

    }

    public void beginPageView(String pageName, String value) {
        if (isRegistered() && !StrUtils.isEmpty(pageName)) {
            Log.d("Point Gardevia ViewPage Begin : ", "{key: " + pageName + ",value: " + value + "}");
            // e.g. page "Home" with value "tab2" starts "Home,tab2"; endPageView passes only the
            // page name, so the two names match only when value is empty.
            String eventType = pageName + (StrUtils.isEmpty(value) ? "" : ("," + value));
            Gardevia.onPageStart(eventType);
        }
    }

    /**
     * 结束页面的统计代码收点
     *
     * @param pageName 页面名称或者页面类名
     */
    public void endPageView(String pageName) {
        if (isRegistered() && !StrUtils.isEmpty(pageName)) {
            Log.d("Point Gardevia ViewPage End : ", "{key: " + pageName + "}");
            Gardevia.onPageEnd(pageName);
        }
    }
}
