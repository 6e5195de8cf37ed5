/*
 * Keeps one static registry for the whole process that maps action names to JS call handlers and
 * their optional options. Handlers are added with register or registerWithOptions and looked up
 * with getHandler. describeHandlers lists them as a JSON array of action and timeout entries. A
 * name that is already registered is rejected with IllegalStateException, so each action can be
 * registered only once per process.
 */
package com.android.lanrovan.webview.jsbridge.handler;

import com.android.lanrovan.webview.bridge.JsCallHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * js调用处理注册
 */
public class JsCallerHandlerManager {

    public static class JsCallerHandlerOptions {
        /**
         * This default applies only when an options object is created; register passes null, and
         * describeHandlers reports a null options object as timeout 0.
         */
        public int timeout = 3000;
    }

    static class JsCallerHandlerContainer {
        JsCallHandler handler;
        JsCallerHandlerOptions options;
    }

    private static final Map<String, JsCallerHandlerContainer> containers = new HashMap<>();

    public static void register(String action, JsCallHandler handler) {
        registerWithOptions(action, handler, null);
    }

    @Deprecated
    public static void registerWithOptions(String action, JsCallHandler handler, JsCallerHandlerOptions options) {
        if (containers.containsKey(action)) {
            throw new IllegalStateException("jscallhandler with name " + action + " exist ,please use another name");
        }
        JsCallerHandlerContainer container = new JsCallerHandlerContainer();
        container.handler = handler;
        container.options = options;
        containers.put(action, container);
    }

    public static JsCallHandler getHandler(String action) {
        // Returns null both for an unknown action and for an action registered with a null
        // handler.
        return containers.containsKey(action) ? containers.get(action).handler : null;
    }

    public static String describeHandlers() {
        JSONArray methodArr = new JSONArray();
        for (String key : containers.keySet()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("action", key);
                if (containers.get(key).options != null) {
                    obj.put("timeout", containers.get(key).options.timeout);
                } else {
                    obj.put("timeout", 0);
                }
                methodArr.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return methodArr.toString();
    }
}
