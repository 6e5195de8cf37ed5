package com.lanrovan.android.loginregistersdk.activity;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrovan.android.loginregistersdk.R;

import com.lanrovan.lib.common.assist.Log;
import com.jalvotra.point.page.PageName;

/**
 * 登录注册SDK内嵌网页模块
 */
@PageName("LrBrowserActivity")
public class LrBrowserActivity extends LrBaseWebActivity {

    static final String EXTRA_KEY_TITLE = "extra-key-title";
    static final String EXTRA_KEY_MENU_TXT = "extra-key-menu-txt";
    static final String EXTRA_KEY_MENU_D = "extra-key-menu-d";

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle(getIntent().getStringExtra(EXTRA_KEY_TITLE));
    }

    @Override
    protected String getMenuText() {
        return getIntent().getStringExtra(EXTRA_KEY_MENU_TXT);
    }

    @Override
    protected int getMenuId() {
        // Without the extra, the menu id is -1.
        return getIntent().getIntExtra(EXTRA_KEY_MENU_D, -1);
    }

    @Override
    protected void onMenuClicked(int id) {
        final int menuChangeUser = R.id.menu_change_user;
        if (menuChangeUser == id) {

        }
    }

    @Override
    protected void configureWebView(WebView webView) {
        webView.setWebViewClient(new UrlInterceptClient());
    }

    class UrlInterceptClient extends WebViewClient {

        private UrlInterceptClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.debug("shouldOverrideUrlLoading", "url = " + url);
            Uri uri = Uri.parse(url);
            if (uri.getScheme().contentEquals("lanrovan") && "close".equalsIgnoreCase(uri.getHost())) {
                onBackPressed();
            } else {
                view.loadUrl(url, getHeaders());
            }
            // Always returning true stops the WebView from navigating on its own, so every other
            // URL is reloaded explicitly with the extra headers.
            return true;
        }
    }

}
