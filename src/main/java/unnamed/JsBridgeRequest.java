/*
 * Connects a WebView page and a native Handler in both directions. handleMessage gives the page's
 * raw message to the Handler with a JsCallback. When the page sent a callbackId, whatever the
 * Handler sends is wrapped as responseId/responseData and evaluated in the page. dispatch wraps a
 * native message under "data" and evaluates it the same way. respond reuses handleMessage with no
 * callbackId, so the Handler runs but its answer is dropped.
 */
package unnamed;

import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The old web SDK's page bridge (WebViewJavascriptBridge protocol, as raw/bridge.js speaks it):
 * a page message {"action","params"} goes to the Handler with a JsCallback that answers the page's
 * callback; dispatch sends a message to the page.
 */
public class JsBridgeRequest {

    public interface Handler {
        void handle(String url, JsCallback callback);
    }

    public interface JsCallback {
        void send(String data);
    }

    private final WebView webView;
    private final Handler handler;

    public JsBridgeRequest(WebView webView, Handler handler) {
        this.webView = webView;
        this.handler = handler;
    }

    /**
     * A message from the page; callbackId, when given, is answered through the JsCallback.
     */
    public void handleMessage(String message, final String callbackId) {
        handler.handle(message, data -> {
            // Without a callbackId the page expects no reply, so the Handler's answer is
            // discarded.
            if (callbackId != null) {
                Map<String, Object> response = new HashMap<>();
                response.put("responseId", callbackId);
                response.put("responseData", parse(data));
                evaluate(response);
            }
        });
    }

    /**
     * Runs a message that a child page handed back ("data_js_call") as if the page sent it.
     */
    public void respond(String message) {
        handleMessage(message, null);
    }

    /**
     * Sends a message to the page.
     */
    public void dispatch(String message) {
        Map<String, Object> data = new HashMap<>();
        data.put("data", message);
        evaluate(data);
    }

    /**
     * Returns a JSONObject when data parses as one, so the page receives an object. Anything else,
     * such as an array or a plain word, is sent as the string itself.
     */
    private static Object parse(String data) {
        try {
            return new JSONObject(data);
        } catch (JSONException | NullPointerException e) {
            return data;
        }
    }

    private void evaluate(Map<String, Object> message) {
        // The JSON goes inside a single-quoted JS string. Backslashes are doubled first and quotes
        // escaped after; in the other order the added quote escapes would be doubled too. Example:
        // a value it's is written as it\'s, which the literal reads back as it's.
        String json = new JSONObject(message).toString().replace("\\", "\\\\").replace("'", "\\'");
        webView.evaluateJavascript("javascript:try{WebViewJavascriptBridge._handleMessageFromJava('" + json + "');}catch(e){}", null);
    }
}
