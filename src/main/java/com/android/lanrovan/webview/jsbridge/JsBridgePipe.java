/*
 * Hands a script message to the web view's JsBridge, dropping it when none is attached.
 */
package com.android.lanrovan.webview.jsbridge;

import com.android.lanrovan.webview.IWacWebView;

public class JsBridgePipe {
    public static void handleMessageFromJs(IWacWebView context, String body, String responseId,
        String responseData, String callback, String handlerName) {
        if (context.getJsBridge() != null) {
            context.getJsBridge().handleMessage(body, responseId, responseData, callback, handlerName);
        }
    }
}
