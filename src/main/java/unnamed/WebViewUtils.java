/*
 * Removes a fixed list of three JavaScript interface names from a WebView, ignoring a null
 * WebView.
 */
package unnamed;

import android.webkit.WebView;

public final class WebViewUtils {

    public static final String TAG = WebViewUtils.class.getSimpleName();

    /**
     * The names clearJsInterfaces passes to removeJavascriptInterface, in this order.
     */
    private static final String[] METHOD_NAME_IN_WHITE_LIST = {
            "accessibility",
            "accessibilityTraversal",
            "searchBoxJavaBridge_"
    };

    /**
     * 移除WebView上的这些JavaScript接口
     */
    public static void clearJsInterfaces(WebView webView) {
        if (webView != null) {

            for (String methodName : METHOD_NAME_IN_WHITE_LIST) {
                webView.removeJavascriptInterface(methodName);
            }
        }
    }

}
