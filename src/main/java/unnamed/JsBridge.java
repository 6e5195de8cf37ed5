/*
 * Two-way message bridge between native code and a page's JavaScript. Outgoing messages are
 * wrapped as JSON, escaped and injected with evaluateJavascript into
 * WebViewJavascriptBridge._handleMessageFromJava. A message sent with a JsCallback has it stored
 * under a generated id until dispatchMessage receives a reply with that id. Incoming calls go to
 * DefaultMessageHandler on the main thread. Their replies travel back through ResponseCallback,
 * which posts a message carrying responseId and responseData.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge implements JsBridgeInterface, Serializable {
    private static final String TAG = JsBridge.class.getSimpleName();
    private BridgeContext webPage;
    private JsBridge.MessageHandler messageHandler;
    private Map<String, MessageHandler> handlers;
    /**
     * Pending native callbacks keyed by ids such as java_cb_3. Each entry is removed once a reply
     * with its id arrives, whether or not a callback was stored.
     */
    private Map<String, JsCallback> callbacks;
    /**
     * Counter behind the generated ids; it is pre-incremented, so the first id is java_cb_1.
     */
    private long callbackId;

    public JsBridge(BridgeContext webPage) {
        this.webPage = webPage;
        this.messageHandler = new DefaultMessageHandler(webPage);
        this.handlers = new HashMap();
        this.callbacks = new HashMap();
        this.callbackId = 0L;
    }

    @Override
    public void dispatchMessage(String actionType, String errorCode, String extras, String callbackId, String actionName) {
        JsCallback callback;
        // A non-empty errorCode argument is treated as a reply id. The callback stored under it
        // gets extras through onSuccess, then the entry is dropped, so a repeated reply finds
        // nothing.
        if (!TextUtils.isEmpty(errorCode)) {
            callback = (JsCallback) this.callbacks.get(errorCode);
            if (null != callback) {
                callback.onSuccess(extras);
            }

            this.callbacks.remove(errorCode);
        } else {
            // A null callbackId means the JavaScript caller expects no answer, so the handler
            // receives a null callback and must check for it.
            if (callbackId != null) {
                callback = new ResponseCallback(callbackId);
            } else {
                callback = null;
            }

            JsBridge.MessageHandler handler;
            // no handler name is passed here, so the default handler is used
            if (!TextUtils.isEmpty(null)) {
                handler = (JsBridge.MessageHandler) this.handlers.get(null);
                if (handler == null) {
                    DebugLogger.log(TAG, "WVJB Warning: No handler for " + null);
                    return;
                }
            } else {
                handler = this.messageHandler;
            }

            if (handler == null) {
                DebugLogger.log(TAG, "js call handler is null");
            } else {
                try {
                    // Handlers always run on the main thread. When already on it the call is
                    // synchronous, so an exception from the handler reaches the catch below and is
                    // reported back to the page as a failure.
                    MainThreadRunner.runOnMainThread(() -> {
                        this.invokeHandler(handler, actionType, callback);
                    });
                } catch (Exception exception) {
                    if (callback != null) {
                        callback.onFailure(-10001, "调用失败");
                    }

                    DebugLogger.log(TAG, "JsBridge: WARNING: java handler threw. " + exception.getMessage());
                }
            }
        }

    }

    static void invokeHandler(JsBridge.MessageHandler handler, String data, JsCallback callback) {
        handler.handle(data, callback);
    }

    @Override
    public void callHandler(String handlerName, String data) {
        // Without a callback no id is generated, so the page has nothing to reply to.
        this.sendMessage(data, null, handlerName);
    }

    @Override
    public void callHandler(String handlerName, String data, JsCallback callback) {
        this.sendMessage(data, callback, handlerName);
    }

    @Override
    public void send(String data) {
        this.send(data, (JsCallback) null);
    }

    private void send(String data, JsCallback callback) {
        this.sendMessage(data, callback, null);
    }

    /**
     * Builds, for example, {"data":"x","callbackId":"java_cb_1","handlerName":"h"}. The callbackId
     * and handlerName keys are left out when callback or handlerName is null.
     */
    private void sendMessage(String data, JsCallback callback, String handlerName) {
        Map<String, String> dataMap = new HashMap();
        dataMap.put("data", data);
        if (callback != null) {
            String callbackId = "java_cb_" + ++this.callbackId;
            this.callbacks.put(callbackId, callback);
            dataMap.put("callbackId", callbackId);
        }

        if (handlerName != null) {
            dataMap.put("handlerName", handlerName);
        }

        this.evaluateMessage(dataMap);
    }

    private void evaluateMessage(final Map<String, ?> message) {
        JSONObject jsonObject = new JSONObject(message);
        // The JSON goes inside a single-quoted JavaScript string, so escapeJs must run first. The
        // && guard and try/catch make the call do nothing when the page has not defined the bridge
        // object yet.
        String js = String.format("javascript:try{WebViewJavascriptBridge && WebViewJavascriptBridge._handleMessageFromJava('%s');}catch(err){}", this.escapeJs(jsonObject.toString()));
        MainThreadRunner.runOnMainThread(() -> {
            this.evaluateJavascript(js);
        });
    }

    final void evaluateJavascript(String js) {
        this.webPage.getWebView().evaluateJavascript(js, (ValueCallback) null);
    }

    /**
     * Backslashes are doubled first so that the backslashes added by the later replacements are
     * not doubled again; for example a'b becomes a\'b.
     */
    private String escapeJs(String jsStr) {
        String js = jsStr.replace("\\", "\\\\");
        js = js.replace("\"", "\\\"");
        js = js.replace("'", "\\'");
        js = js.replace("\n", "\\n");
        js = js.replace("\r", "\\r");
        js = js.replace("\f", "\\f");
        return js;
    }

    public interface MessageHandler {
        void handle(String data, JsCallback callback);
    }

    /**
     * Answers one JavaScript call. callbackId is the id the page sent, echoed back as responseId.
     */
    class ResponseCallback implements JsCallback {
        private final String callbackId;

        public ResponseCallback(String id) {
            this.callbackId = id;
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            // A failure travels as an ordinary reply whose data has bridgeErrorCode, name
            // BridgeError and message, so the page tells it apart by content.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bridgeErrorCode", errorCode);
                jsonObject.put("name", "BridgeError");
                jsonObject.put("message", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.onSuccess(jsonObject.toString());
        }

        @Override
        public void onSuccess(String data) {
            this.respond(this.callbackId, data);
        }

        private void respond(String callbackId, String data) {
            Map<String, Object> responseMap = new HashMap();
            responseMap.put("responseId", callbackId);

            // responseData is sent as a JSON object when data parses as one, else as an array,
            // else as the raw string. For example "[1,2]" arrives as an array and "ok" as a
            // string.
            try {
                responseMap.put("responseData", new JSONObject(data));
            } catch (JSONException e) {
                try {
                    responseMap.put("responseData", new JSONArray(data));
                } catch (JSONException e1) {
                    responseMap.put("responseData", data);
                }
            }

            JsBridge.this.evaluateMessage(responseMap);
        }
    }
}
