/*
 * Callers receive the web engine's provider through an rx Observable built for the given Context.
 */
package com.android.lanrovan.webview;

import android.content.Context;

import rx.Observable;

/**
 * Loads a web engine and emits its provider once it is ready.
 */
public interface IWebViewImplLoader {
    Observable<IWebViewProvider> load(Context context);
}
