/*
 * Dispatches javascript bridge messages to Java methods chosen by name. handle parses the message
 * as JSON and reads its action name and params object. run then looks that name up, first in this
 * handler and then, in order, in each added handler. Actions are found by reflection on the first
 * lookup and cached in mMethodMap, together with a JSON list of their names. Handlers added after
 * that first lookup are still tried by run, but isSupport and getActionList do not see them. The
 * built-in actions answer capability queries, report login state and open native pages.
 */
package com.lanrovan.wacwebview.jsbridge.handler;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.HostInfoUpdater2;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.lib.link.UrlDistributorHelper;

import unnamed.JsBridgeRequest;


public class BaseJsCallHandler implements JsBridgeRequest.Handler {
    public static final String TAG = BaseJsCallHandler.class.getSimpleName();
    private static final String ACTION = "action";
    private static final String DATA = "params";
    protected WebView mWebView;
    protected Context mContext;
    /**
     * Maps each action name to its method; it stays null until searchMethod first runs and is
     * never rebuilt after that.
     */
    private Map<String, Method> mMethodMap;
    /**
     * JSON array text of every action name, filled in the same pass as mMethodMap.
     */
    private String mSupportMethods;
    /**
     * Handlers tried after this one when it has no method for an action, in insertion order.
     */
    private List<BaseJsCallHandler> handlerList;

    public BaseJsCallHandler(WebView wv) {
        this.mWebView = wv;
        this.mContext = wv.getContext();
        handlerList = new ArrayList<>();
    }

    public void addHandler(BaseJsCallHandler handler) {
        this.handlerList.add(handler);
    }

    public void addHandlers(List<BaseJsCallHandler> handlers) {
        this.handlerList.addAll(handlers);
    }

    @Override
    public void handle(String url, JsBridgeRequest.JsCallback callback) {
        if (mWebView == null || mContext == null) {
            return;
        }

        Log.debug(TAG, "Received message from javascript: " + url);
        if (!TextUtils.isEmpty(url)) {
            JSONObject jsonObject;
            try {
                // A message that is not JSON falls back to an empty object, whose empty action
                // matches nothing and only produces log lines.
                jsonObject = new JSONObject(url);
            } catch (Exception e) {
                Log.error(TAG, "js data formatter is not correct, please check");
                jsonObject = new JSONObject();
            }
            String action = jsonObject.optString(ACTION);
            // When the params key is missing, the action receives null data.
            if (!run(action, jsonObject.optJSONObject(DATA), callback)) {
                Log.error(TAG, "no such method: " + action);
            }
        }
    }

    /**
     * Searches depth-first: a handler's own methods win, then each added handler is asked through
     * its own run, so nested handlers are searched too, and the first true ends the search.
     */
    private boolean run(String action, JSONObject data, JsBridgeRequest.JsCallback callback) {
        if (triggerAction(action, data, callback)) {
            return true;
        } else {
            for (BaseJsCallHandler handler : handlerList) {
                if (handler.run(action, data, callback)) {
                    return true;
                }
            }
            return false;
        }
    }

    private boolean triggerAction(String action, JSONObject data, JsBridgeRequest.JsCallback callback) {
        if (TextUtils.isEmpty(action)) {
            Log.debug(TAG, "empty action name");
            return false;
        } else {
            try {
                // The map also holds methods of added handlers, but invoke always uses this as the
                // receiver. Any exception, including one thrown inside the action, is logged and
                // gives false, so run then tries the added handlers.
                Method method = searchMethod().get(action);
                if (method != null) {
                    method.invoke(this, data, callback);
                    return true;
                }
            } catch (Exception e) {
                Log.error(TAG, "invoke method: " + action + " failed");
            }

            return false;
        }
    }

    private String getSupportMethods() {
        if (mSupportMethods == null) {
            searchMethod();
        }

        return mSupportMethods;
    }

    // Public methods taking (JSONObject, JsCallback) are the actions callable from javascript,
    // including those of the added handlers.
    private Map<String, Method> searchMethod() {

        if (mMethodMap == null) {
            mMethodMap = new HashMap<>();
            JSONArray methods = new JSONArray();

            // getMethods returns public methods including inherited ones, so every subclass also
            // exposes the base actions such as isSupport.
            for (Method method : getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (params != null && params.length == 2
                        && params[0] == JSONObject.class
                        && params[1] == JsBridgeRequest.JsCallback.class) {
                    // The actions of page fragments live in anonymous subclasses, which are not
                    // public: without this their invoke fails.
                    method.setAccessible(true);
                    mMethodMap.put(method.getName(), method);
                    methods.put(method.getName());
                }
            }

            for (BaseJsCallHandler handler : handlerList) {
                Map<String, Method> mapping = handler.searchMethod();
                // putAll lets an added handler's method replace one of the same name found here.
                // The name list only grows, so a name such as getActionList appears once per
                // handler.
                mMethodMap.putAll(mapping);
                for (Map.Entry<String, Method> entry : mapping.entrySet()) {
                    methods.put(entry.getValue().getName());
                }
            }

            mSupportMethods = methods.toString();
        }

        return mMethodMap;
    }

    /**
     * Answers the string true or false for data.method, using the cached map of this handler and
     * its added handlers.
     */
    public void isSupport(JSONObject data, JsBridgeRequest.JsCallback callback) {
        String method = data.optString("method");
        Method mth = searchMethod().get(method);
        if (mth == null) {
            callback.send("false");
        } else {
            callback.send("true");
        }
    }

    public void getActionList(JSONObject data, JsBridgeRequest.JsCallback callback) {
        callback.send(getSupportMethods());
    }

    public void tokenFailed(JSONObject data, JsBridgeRequest.JsCallback callback) {
        // optString gives an empty string for a missing code, which parseInt rejects, so a missing
        // or non-numeric code ends as -1; for example, "401" gives 401.
        int code = -1;
        try {
            code = Integer.parseInt(data.optString("code"));
        } catch (NumberFormatException ne) {
            // keep -1 when the code is not a number
        }
        String msg = data.optString("error");

        HostInfoUpdater listener = SDKManager.getInstance().getUpdater();
        if (listener instanceof HostInfoUpdater2) {
            ((HostInfoUpdater2) listener).onTokenFailedWithCallback(code, msg, state -> {
            });
        } else {
            Log.w(TAG, "SDK Manager should init by HostInfoUpdater2");
            listener.onEvent(code, msg);
        }
    }

    public void doLogin(JSONObject data, JsBridgeRequest.JsCallback callback) {
        UrlDistributorHelper.openLink(mContext, "lanrovan://login", null);
    }

    public void isLogin(JSONObject data, JsBridgeRequest.JsCallback callback) {
        // True only when an access token is present and the user id is above zero; a token with id
        // 0 gives false.
        callback.send(Boolean.toString(!TextUtils.isEmpty(SDKManager.getInstance().getExtractor().getAccessToken())
                && SDKManager.getInstance().getExtractor().getUserId() > 0));
    }

    public void isSupportNativePage(JSONObject data, JsBridgeRequest.JsCallback callback) {
        String url = data.optString("url");
        // A missing url is checked as an empty string.
        callback.send(Boolean.toString(UrlDistributor.canHandle(url)));
    }

    public void callNativePage(JSONObject data, JsBridgeRequest.JsCallback callback) {
        String url = data.optString("url");
        UrlDistributorHelper.openLink(mContext, url, null);
    }

}
