/*
 * callHandler with a JsResponseCallback gets the page's answer back. The two-argument callHandler
 * and send give the caller no way to receive an answer.
 */
package com.android.lanrovan.webview.bridge;

/**
 * The page's message bridge: messages from JS come in through handleMessage, handlers of the page
 * are called through callHandler.
 */
public interface IJsBridge {
    void handleMessage(String message, String responseId, String responseData, String callbackId, String handlerName);

    void callHandler(String handlerName, String data);

    void callHandler(String handlerName, String data, JsResponseCallback responseCallback);

    void send(String data);
}
