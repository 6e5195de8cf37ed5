package com.android.lanrovan.webview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import rx.functions.Action0;
import rx.functions.Func0;

/**
 * WebView 宿主.
 */

public interface WebViewHost extends INavBarSupport {

    /**
     * The request code comes before the intent, the reverse of Activity.startActivityForResult.
     */
    void startActivityForResult(int code, Intent intent);

    void loadUrl(String url);

    @Deprecated
    void addAction(Action0 action);

    void setViewFactory(Func0<View> viewFactory);

    boolean canGoBack();

    void reload();

    View getView();

    void refresh();

    void clearHistory();

    Activity getActivity();

    void hideProgress();

    IProgressView getProgressView();

    void startActivity(Intent intent);
}
