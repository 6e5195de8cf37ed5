package com.android.lanrovan.webview;

import android.app.Activity;
import android.content.Context;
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

    Context getContext();

    boolean isFinishing();

    boolean isDestroyed();

    void finish();

    /**
     * Finishes the host; a page's "close" action.
     */
    void close();

    void setResult(int resultCode, Intent data);

    /**
     * Replaces what the back key does with the given action.
     */
    void setBackAction(Action0 action);

    /**
     * The view that holds the web view, where a page may add its own views.
     */
    View getContainerView();

    void setTitle(String title);

    void showLoading();

    void hideLoading();

    void showError();

    /**
     * True once the page has finished loading.
     */
    boolean isLoaded();
}
