/*
 * Reports URLs that use the older conventions (popup, need_login, client-nav flags, nav skin,
 * title or close parameters, and the close, take-photo and contact hosts) as intercepted. The
 * constructor fills an ordered list of WvUrlParser predicates, and shouldInterceptUrl runs them
 * through interceptUrl. On a match it passes the URL to the page's onUrlLoad bridge handler.
 */
package com.android.lanrovan.webview.middleware.compat;

import android.net.Uri;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.middleware.SimpleUrlLoadMiddleware;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class OldUrlInterceptMiddleWare extends SimpleUrlLoadMiddleware {

    /**
     * The predicates are checked in insertion order, and the first one that returns true ends the
     * scan.
     */
    private List<Func1<Uri, Boolean>> interceptors = new ArrayList<>();

    public OldUrlInterceptMiddleWare() {
        addInterceptors();
    }

    @Override
    public boolean shouldInterceptUrl(WacWebViewContext wacWebViewContext, String s) {
        // With no current page, the popup parameter is stripped first, so a first load of
        // a?popup=1 is tested as a and isPopup cannot match it.
        if (hasNoCurrentUrl(wacWebViewContext)) {
            s = WvUrlParser.removeQueryParam(s, "popup");
        }
        boolean intercept = interceptUrl(s);
        if (intercept)
            wacWebViewContext.getWebView().getJsBridge().callHandler("onUrlLoad", s);
        return intercept;
    }

    @VisibleForTesting
    public boolean interceptUrl(String url) {
        // Any exception ends the scan and yields false. For example, getQueryParameter throws on
        // an opaque URI such as mailto:x in the first predicate, so later host-only checks never
        // run.
        boolean hasHandled = false;
        try {
            Uri webUri = Uri.parse(url);
            for (Func1<Uri, Boolean> func : interceptors) {
                if (func.call(webUri)) {
                    hasHandled = true;
                    break;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return hasHandled;

    }

    private boolean hasNoCurrentUrl(WacWebViewContext ctx) {
        return ctx == null || TextUtils.isEmpty(ctx.getWebView().getCurrentUrl());
    }

    private void addInterceptors() {
        if (interceptors.isEmpty()) {
            interceptors.add(WvUrlParser::isPopup);
            interceptors.add(WvUrlParser::isNeedLogin);
            interceptors.add(uri -> WvUrlParser.getClientNavFlag(uri) != WvUrlParser.FLAG.NONE);
            interceptors.add(WvUrlParser::hasNavSkin);
            interceptors.add(WvUrlParser::hasNavTitle);
            interceptors.add(WvUrlParser::isNavClose);
            interceptors.add(WvUrlParser::isCloseUri);
            interceptors.add(WvUrlParser::isTakePhotoUri);
            interceptors.add(WvUrlParser::isGetContactsUri);
            interceptors.add(WvUrlParser::isGetSelectContactUri);
        }
    }

}
