/*
 * Sends events to the Skyline SDK once enable() has been called and Skyline reports a config with
 * a server URL. The string overload wraps the text under "param" and reuses the map overload. The
 * map overload sends parameterless events plainly and otherwise shapes the map into JSON according
 * to mode. Both overloads lock on the instance, so the nested call re-enters the lock it already
 * holds.
 */
package com.jalvotra.point.event;

import android.text.TextUtils;

import com.jalvotra.point.model.CompatibleMode;
import com.lanrovan.android.skyline.Config;
import com.lanrovan.android.skyline.Skyline;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.utils.StrUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计点事件收集类
 */
public class PointSkylineEvent {

    private boolean enabled;
    /**
     * Set to Jsonify here; this class has no setter that changes it.
     */
    private CompatibleMode mode = CompatibleMode.Jsonify;

    /**
     * Takes the class lock only while the instance is still null.
     */
    public static PointSkylineEvent getInstance() {
        if (instance == null) {
            synchronized (PointSkylineEvent.class) {
                if (instance == null) {
                    instance = new PointSkylineEvent();
                }
            }
        }
        return instance;
    }

    private static PointSkylineEvent instance;

    private PointSkylineEvent() {

    }


    public void enable() {
        enabled = true;
    }

    private boolean isAvailable() {
        Config config = Skyline.getConfig();
        return config != null && config.getServerUrl() != null;
    }


    /**
     * 主动统计, 收集用户行为数据
     *
     * @param key        事件名称
     * @param paramsJson 携带参数
     */
    public synchronized void logEventWithParams(String key, String paramsJson) {
        Map<String, String> paramMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(paramsJson)) {
            paramMap.put("param", paramsJson);
        }
        logEventWithParams(key, paramMap);
    }

    /**
     * 主动统计, 收集用户行为数据
     *
     * @param key         事件名称
     * @param paramsArray map 类型的一组键值对
     */
    public synchronized void logEventWithParams(String key, Map<String, String> paramsArray) {
        if (enabled && isAvailable()) {
            if (StrUtils.isEmpty(key)) {
                Log.d("PointSkylineEvent", "The key is null");
                return;
            }

            // A null or empty map sends just the event name, with no properties.
            if (paramsArray == null || paramsArray.size() == 0) {
                Skyline.trackEvent(key);
                Log.d("PointFlurryEvent", "param is empty");
                return;
            }

            JSONObject json = new JSONObject();

            try {
                // For the map {a=1}, Transform gives {"_a":"1"} and None gives {"a":"1"}. Jsonify
                // gives one property, skl_params, whose value is the text {"a":"1"}.
                if (mode == CompatibleMode.Transform) {
                    json = toPrefixedJson(paramsArray);
                } else if (mode == CompatibleMode.None) {
                    json = toJson(paramsArray);
                } else if (mode == CompatibleMode.Jsonify) {
                    json.put("skl_params", toJson(paramsArray).toString());
                }

                Skyline.trackEventWithProperties(key, json);

                Log.d("PointFlurryEvent", "param:" + json.toString());

            } catch (Exception e) {
                // A JSON or SDK failure is printed and the event is lost; it is not retried.
                e.printStackTrace();
            }
        }
    }

    private JSONObject toPrefixedJson(Map<String, String> map) throws JSONException {

        JSONObject json = new JSONObject();

        for (String k : map.keySet()) {
            // A null map value is dropped, since JSONObject.put with a null value removes the key.
            json.put("_" + k, map.get(k));
        }

        return json;
    }

    private JSONObject toJson(Map<String, String> map) throws JSONException {

        JSONObject json = new JSONObject();

        for (String k : map.keySet()) {
            json.put(k, map.get(k));
        }

        return json;
    }
}
