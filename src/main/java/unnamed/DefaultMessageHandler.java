/*
 * Turns a raw string sent from JavaScript into an action name plus a params object. It hands both,
 * with the page context, to the JsHandler registered for that action in HandlerRegistry. Malformed
 * input degrades rather than throws: text that is not JSON becomes an empty object, so the action
 * is an empty string and the lookup is done with that.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultMessageHandler implements JsBridge.MessageHandler {
    public static final String TAG = DefaultMessageHandler.class.getSimpleName();
    private BridgeContext webPage;

    public DefaultMessageHandler(BridgeContext webPage) {
        this.webPage = webPage;
    }

    @Override
    public void handle(String data, JsCallback callback) {
        DebugLogger.log(TAG, "Received message from javascript: " + data);
        // Null or empty data is dropped without a log of the parse, and the callback is never
        // invoked in that case.
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(data);
            } catch (Exception exception) {
                DebugLogger.log(TAG, "js data formatter is not correct, please check");
                jsonObject = new JSONObject();
            }

            String actionType = jsonObject.optString("action");

            JSONObject paramsObject;
            try {
                // When params is not an object, as in {"action":"x","params":"abc"}, it is wrapped
                // as {"data":"abc"}. A missing params becomes {"data":""}, since optString returns
                // an empty string for an absent key.
                paramsObject = jsonObject.getJSONObject("params");
            } catch (JSONException e) {
                paramsObject = new JSONObject();
                try {
                    paramsObject.put("data", jsonObject.optString("params"));
                } catch (JSONException e1) {
                    DebugLogger.log(TAG, " parse data failed: " + jsonObject);
                }
            }

            boolean exists = this.dispatch(actionType, paramsObject, callback);
            if (!exists) {
                DebugLogger.log(TAG, "no such method: " + actionType);
            }

        }
    }

    /**
     * Returns false when no handler is registered, so the caller can log the unknown action. The
     * callback is left untouched then, so the JavaScript side gets no reply.
     */
    private boolean dispatch(String action, JSONObject params, JsCallback callback) {
        boolean exists = false;
        JsHandler handler = HandlerRegistry.getHandler(action);
        if (handler != null) {
            exists = true;
            handler.handle(this.webPage, params, callback);
        }

        return exists;
    }
}
