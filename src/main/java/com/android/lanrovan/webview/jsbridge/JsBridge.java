/*
 * Carries messages between Java and the page's WebViewJavascriptBridge object. To send,
 * sendMessage builds a map with data, an optional generated callbackId and an optional
 * handlerName. dispatchMessage then serialises it to JSON, escapes it, and evaluates a call to
 * _handleMessageFromJava on the main thread. Incoming messages that carry a responseId resolve a
 * stored callback and remove it. All other incoming messages go to the default handler on the main
 * thread, with a CallbackJs that replies by sending a message carrying the same id as responseId.
 */
package com.android.lanrovan.webview.jsbridge;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.bridge.IJsBridge;
import com.android.lanrovan.webview.bridge.JsResponseCallback;
import com.android.lanrovan.webview.helper.ObservableHelper;
import com.android.lanrovan.webview.utils.WvLogUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 框架自带的Bridge实现<br/>
 * 实现native向js传递数据，返回值，和js向native传递数据及响应事件
 */
public class JsBridge implements IJsBridge, Serializable {

    private static final String TAG = JsBridge.class.getSimpleName();

    private WacWebViewContext context;

    /**
     * Every incoming JS call ends up here: a JsonJsBridgeHandler built from the same context.
     */
    private JsBridgeHandler defaultHandler;

    private Map<String, JsBridgeHandler> handlers;

    /**
     * Callbacks for Java-sent messages that are still waiting for a JS reply, keyed by the id
     * generated in sendMessage.
     */
    private Map<String, JsResponseCallback> responseCallbacks;

    /**
     * Pre-incremented before use, so the first generated id is "java_cb_1".
     */
    private long callbackCounter;

    public JsBridge(WacWebViewContext context) {
        this.context = context;
        this.defaultHandler = new JsonJsBridgeHandler(context);
        this.handlers = new HashMap<>();
        this.responseCallbacks = new HashMap<>();
        this.callbackCounter = 0;
    }

    @Override
    public void handleMessage(String message, String responseId, String responseData,
                              String callbackId, String handlerName) {
        // 不按handlerName查找，始终使用默认handler
        String targetHandlerName = null;
        // A responseId means JS is answering a message Java sent. The entry is removed even when
        // no callback was stored, so each id resolves at most once.
        if (!TextUtils.isEmpty(responseId)) {
            JsResponseCallback responseCallback = responseCallbacks.get(responseId);
            if (responseCallback != null) {
                responseCallback.success(responseData);
            }
            responseCallbacks.remove(responseId);
        } else {
            JsResponseCallback responseCallback = null;
            // Without a callbackId the handler receives a null callback, and no reply can be sent.
            if (callbackId != null) {
                responseCallback = new CallbackJs(callbackId);
            }

            JsBridgeHandler handler = null;
            // targetHandlerName is always null in this method, so the default handler branch is
            // the one taken.
            if (!TextUtils.isEmpty(targetHandlerName)) {
                handler = handlers.get(targetHandlerName);
                if (handler == null) {
                    WvLogUtils.log(TAG, "WVJB Warning: No handler for " + targetHandlerName);
                    return;
                }
            } else {
                handler = defaultHandler;
            }

            if (handler == null) {
                WvLogUtils.log(TAG, "js call handler is null");
            } else {
                JsResponseCallback finalResponseCallback = responseCallback;
                JsBridgeHandler finalHandler = handler;
                try {
                    // The handler always runs on the main thread, whatever thread delivered the
                    // message.
                    ObservableHelper.runOnMainThread(() -> {
                        finalHandler.handleData(message, finalResponseCallback);
                    });
                } catch (Exception exception) {
                    if (responseCallback != null) {
                        // Code -10001 reaches JS as a BridgeError object through CallbackJs.error.
                        responseCallback.error(-10001, "调用失败");
                    }
                    WvLogUtils.log(TAG, "JsBridge: WARNING: java handler threw. " + exception.getMessage());
                }
            }
        }
    }

    @Override
    public void callHandler(String handlerName, String data) {
        sendMessage(data, null, handlerName);
    }

    @Override
    public void callHandler(String handlerName, String data, JsResponseCallback responseCallback) {
        sendMessage(data, responseCallback, handlerName);
    }

    @Override
    public void send(String data) {
        sendWithCallback(data, null);
    }

    private void sendWithCallback(String data, JsResponseCallback responseCallback) {
        sendMessage(data, responseCallback, null);
    }

    private void sendMessage(String data, JsResponseCallback responseCallback, String handlerName) {
        Map<String, String> message = new HashMap<>();
        message.put("data", data);

        if (responseCallback != null) {
            // The id is stored before the message is sent, so a reply that comes back fast still
            // finds its callback.
            String callbackId = "java_cb_" + (++callbackCounter);
            responseCallbacks.put(callbackId, responseCallback);
            message.put("callbackId", callbackId);
        }
        if (handlerName != null) {
            message.put("handlerName", handlerName);
        }
        dispatchMessage(message);
    }

    final void evaluateJavascript(String javascriptCommand) {
        context.getWebView().evaluateJavascript(javascriptCommand, (ValueCallback) null);
    }

    private String escapeJs(String js) {
        // Backslashes are escaped first so the backslashes added by later replacements are not
        // doubled. For example, {"a":"x'y"} becomes {\"a\":\"x\'y\"}, which is safe inside the
        // single-quoted JS literal.
        return js.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\'", "\\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\f", "\\f");
    }

    private void dispatchMessage(Map<String, ?> message) {
        String messageJson = (new JSONObject(message)).toString();
        // The existence check and the try/catch keep a page that lacks WebViewJavascriptBridge
        // from raising a script error.
        String javascriptCommand = String.format("javascript:try{WebViewJavascriptBridge && WebViewJavascriptBridge._handleMessageFromJava('%s');}catch(err){}", escapeJs(messageJson));

        ObservableHelper.runOnMainThread(() -> {
            this.evaluateJavascript(javascriptCommand);
        });
    }

    public interface JsBridgeHandler {
        //自己处理拿到的数据data,处理完成后callback的成功或失败
        void handleData(String data, JsResponseCallback jsCallback);
    }

    class CallbackJs implements JsResponseCallback {

        private final String callbackId;

        public CallbackJs(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void fail(String message) {
            // fail is error with fixed code -10002.
            error(-10002, message);
        }

        @Override
        public void error(int code, String reason) {
            // Errors are not a separate channel. They are sent as ordinary response data, as an
            // object with bridgeErrorCode, name and message.
            JSONObject errorObject = new JSONObject();
            try {
                errorObject.put("bridgeErrorCode", code);
                errorObject.put("name", "BridgeError");
                errorObject.put("message", reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            success(errorObject.toString());
        }

        @Override
        public void success(String data) {
            sendResponse(callbackId, data);
        }

        private void sendResponse(String callbackId, String data) {
            Map<String, Object> message = new HashMap<>();
            message.put("responseId", callbackId);
            try {
                // The reply is embedded as a JSON object when possible, then as an array, and
                // otherwise as a plain string. So "{\"a\":1}", "[1]" and "ok" arrive in JS as an
                // object, an array and a string.
                JSONObject jsonObject = new JSONObject(data);
                message.put("responseData", jsonObject);
            } catch (JSONException e) {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    message.put("responseData", jsonArray);
                } catch (JSONException ex) {
                    message.put("responseData", data);
                }
            }
            dispatchMessage(message);
        }

    }

}
