/*
 * Delays navigation in a pager web page until the page is selected. While it is unselected, each
 * requested URL is swallowed and the last one is kept. When selected, it loads that URL, and later
 * links pass through the application's URL intercepter, which may switch tabs instead.
 */
package com.jalvotra.caimibbssdk.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalvotra.caimibbssdk.app.BBSApplication;
import com.jalvotra.caimibbssdk.base.BBSBaseWebViewFragment;

public class BBSMainWebFragment extends BBSBaseWebViewFragment {
    private String pendingUrl;
    private View rootView;
    /**
     * Set only through setPageSelected.
     */
    private boolean selected;
    private String pageId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            if(getArguments() != null) {
                pageId = getArguments().getString("arg_page_id");
            }
        }
        return rootView;
    }

    public void setPageSelected(boolean selected) {
        this.selected = selected;
        if(selected) {
            if(getWebView() != null && !TextUtils.isEmpty(pendingUrl)
                    && !super.shouldOverrideUrlLoading(getWebView(), pendingUrl)) {
                getWebView().loadUrl(pendingUrl, buildHeaders());
            }
            pendingUrl = "";
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // While unselected, every URL is reported as handled, so nothing loads.
        boolean result = true;
        if(selected) {
            // The initial URL always goes to the base class. Other URLs go there only when the
            // intercepter does not switch tabs.
            if(TextUtils.equals(initialUrl, url) || !BBSApplication.getUrlIntercepter().shouldIntercept(getWebView(),  url)) {
                result = super.shouldOverrideUrlLoading(view, url);
            }
        } else {
            // Kept until this page is selected
            pendingUrl = url;
        }
        return result;
    }
}
