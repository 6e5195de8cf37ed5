/*
 * Wraps two analytics back ends. Page-view begin and end calls go to PointGardeviaEvent, while
 * named events, with or without a JSON property object, go to Skyline. PointParamBuilder collects
 * key and value pairs into that JSON object, and trackEventWithParams uses it to turn a flat
 * argument list into event properties.
 */
package com.lanrovan.android.bbs.lib.profession.utils;

import android.text.TextUtils;
import android.util.Log;

import com.jalvotra.point.event.PointGardeviaEvent;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSLogUtils;
import com.lanrovan.android.skyline.Skyline;

import org.json.JSONObject;

public class BBSPointUtils {

    private static final String tag;

    static {
        tag = BBSPointUtils.class.getSimpleName();
    }

    /**
     * Null or empty page names are ignored. A begin and its matching end must use the same
     * non-empty name for both to reach the tracker.
     */
    public static void beginPageView(String pageName) {

        if (!TextUtils.isEmpty(pageName)) {

            Log.d(tag, "onPageViewBegin, key = " + pageName);

            PointGardeviaEvent.getInstance().beginPageView(pageName, null);
        }
    }

    public static void endPageView(String pageName) {

        if (!TextUtils.isEmpty(pageName)) {

            Log.d(tag, "onPageViewEnd, key = " + pageName);

            PointGardeviaEvent.getInstance().endPageView(pageName);
        }
    }


    public static void trackEvent(String eventKey, JSONObject jsonObject) {

        Skyline.trackEventWithProperties(eventKey, jsonObject);
    }

    public static void trackEvent(String eventKey) {

        Skyline.trackEvent(eventKey);
    }

    //方便调用统计接口，参数按键值对依次传入
    public static void trackEventWithParams(String event, String... params) {

        PointParamBuilder builder = new PointParamBuilder();

        // Arguments are read as key, value pairs, and i is advanced twice per pass. For (a, 1, b,
        // 2, c) the properties are a=1 and b=2, and the unpaired trailing c is dropped.
        for (int i = 0; i + 1 < params.length; i++) {

            String key = params[i];
            String value = params[i + 1];

            builder.put(key, value);

            i++;
        }

        trackEvent(event, builder.build());
    }

    public static class PointParamBuilder {

        private JSONObject params;

        public PointParamBuilder() {
            params = new JSONObject();
        }

        /**
         * Returns the live object, not a copy, so puts made after build still change it.
         */
        public JSONObject build() {
            return params;
        }

        /**
         * putOpt skips a pair whose key or value is null, and a repeated key keeps the last value.
         * A JSONException is logged, and the builder is still returned for chaining.
         */
        public PointParamBuilder put(String key, Object value) {

            try {

                params.putOpt(key, value);

            } catch (Exception e) {

                BBSLogUtils.logDebug(BBSPointUtils.class.getSimpleName(), e.toString());
            }

            return this;
        }

    }
}
