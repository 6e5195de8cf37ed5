package com.android.lanrovan.webview.middleware;

/**
 * A web view middleware: MiddlewareManager runs each one for the lifecycle events whose
 * IOnWebView* interface it implements.
 */
public interface IMiddleWare {
}
