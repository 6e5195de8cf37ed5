/*
 * Callback returning a boolean per WebView and URL; app.BBSApplication holds one.
 */
package com.jalvotra.caimibbssdk;

import android.webkit.WebView;

public interface UrlIntercepter {

    boolean shouldIntercept(WebView view, String url);

}
