package com.android.lanrovan.webview.jsbridge;

import unnamed.ViewComponent;

public class JsBridgePipe {
    /**
     * The message is dropped silently when the view has no bridge.
     */
    public static void handleMessageFromJs(ViewComponent context, String body, String bridgeName,
        String method, String callback, String param) {
        if (context.getJsBridge() != null) {
            context.getJsBridge().dispatchMessage(body, bridgeName, method, callback, param);
        }
    }
}
