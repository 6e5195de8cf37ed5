/*
 * Helpers that act through a WebView's context: short or custom-length toasts, and close or
 * go-back requests sent as local broadcasts with action WEB_JS_ACTION. Receivers tell requests
 * apart by the ACTION_TYPE extra, and a close request also carries a boolean ACTION_VALUE. Each
 * method does nothing when the WebView is null.
 */
package unnamed;

import com.jalvotra.financessdk.utils.SDKLog;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.Toast;

public class WebJsActions {

    public static final String INTERFACE_NAME = "web";

    public static final String WEB_JS_ACTION = "lanrovan_finance_web_js_action";
    public static final String ACTION_TYPE = "lanrovan_finance_web_js_action_type";
    public static final String ACTION_GO_BACK = "lanrovan_finance_web_js_action_go_back";
    public static final String ACTION_SET_CLOSE = "lanrovan_finance_web_js_action_set_close";
    public static final String ACTION_VALUE = "lanrovan_finance_web_js_action_value";

    public static void toast(WebView webView, String msg) {
        if (webView != null) {
            Toast.makeText(webView.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void toast(WebView webView, String msg, int duration) {
        if (webView != null) {
            Toast.makeText(webView.getContext(), msg, duration).show();
        }
    }

    public static void close(WebView webView, String closeHome) {

        SDKLog.error("closeHome = ",closeHome);
        if (webView != null) {
            Context context = webView.getContext();
            Intent intent = new Intent(WEB_JS_ACTION);
            intent.putExtra(ACTION_TYPE, ACTION_SET_CLOSE);
            // ACTION_VALUE is true only when closeHome equals "a" ignoring case; null or any other
            // text gives false.
            intent.putExtra(ACTION_VALUE, "a".equalsIgnoreCase(closeHome));
            // LocalBroadcastManager delivers only to receivers registered with it in this process,
            // not to system-wide receivers.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void goBack(WebView webView) {
        if (webView != null) {
            Context context = webView.getContext();
            Intent intent = new Intent(WEB_JS_ACTION);
            intent.putExtra(ACTION_TYPE, ACTION_GO_BACK);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
