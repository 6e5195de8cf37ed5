/*
 * Intercepts URLs that are tel links or that one of ten URI matchers accepts. For such a URL it
 * sends the page an onUrlLoad event carrying the URL and reports a match, after which
 * UrlMatchMiddleware invokes stop. Matchers are checked in list order, and the first true result
 * wins.
 */
package unnamed;

import android.net.Uri;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 匹配到特殊url时向页面发送onUrlLoad事件并拦截
 */
public class UrlLoadHandler extends UrlMatchMiddleware {

    private List<Func<Uri, Boolean>> matchers = new ArrayList<>();

    public UrlLoadHandler() {
        initMatchers();
    }

    @Override
    public boolean matchesUrl(BridgeContext bridgeContext, String url) {
        boolean loadOverride = false;

        // 空白页面时去掉 Url 中的 popup 参数
        if (isBlankPage(bridgeContext)) {
            // When there is no bridge context or the current URL is empty, the popup parameter is
            // removed first, and that stripped URL is both matched and sent in the event.
            url = NavUrlUtils.removeParam(url, "popup");
        }

        if (isWhitelisted(url)) {
            // A null context still yields true for a matching URL; only the event is skipped.
            if (bridgeContext != null) {
                bridgeContext.getWebView().getJsBridge().sendEvent("onUrlLoad", url);
            }
            loadOverride = true;
        }

        return loadOverride;
    }

    @VisibleForTesting
    public boolean isWhitelisted(String url) {
        if (NavUrlUtils.isTelLink(url)) {
            return true;
        }

        // Any exception, including a matcher returning a null Boolean that fails to unbox, ends
        // the scan with false, so later matchers are not tried.
        try {
            Uri uri = Uri.parse(url);
            Iterator<Func<Uri, Boolean>> iterator = matchers.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().call(uri)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    private boolean isBlankPage(BridgeContext bridgeContext) {
        // A missing context counts as a blank page, so getWebView is never called on null.
        return bridgeContext == null || TextUtils.isEmpty(bridgeContext.getWebView().getCurrentUrl());
    }

    private void initMatchers() {
        if (matchers.isEmpty()) {
            matchers.add(PopupUriMatcher.getInstance());
            matchers.add(LoginUriMatcher.getInstance());
            matchers.add(ClientNavUriMatcher.getInstance());
            matchers.add(NavSkinUriMatcher.getInstance());
            matchers.add(NavTitleUriMatcher.getInstance());
            matchers.add(NavCloseUriMatcher.getInstance());
            matchers.add(CloseSchemeUriMatcher.getInstance());
            matchers.add(TakePhotoUriMatcher.getInstance());
            matchers.add(GetContactsUriMatcher.getInstance());
            matchers.add(SelectContactUriMatcher.getInstance());
        }
    }

    static Boolean matchPopup(Uri uri) {
        return NavUrlUtils.isPopup(uri);
    }

    static Boolean matchNeedsLogin(Uri uri) {
        return NavUrlUtils.needsLogin(uri);
    }

    /**
     * Any client navigation flag other than NONE counts as a match.
     */
    static Boolean matchClientNav(Uri uri) {
        NavUrlUtils.NavFlag nav = NavUrlUtils.getClientNavFlag(uri);
        return nav != NavUrlUtils.NavFlag.NONE;
    }

    static Boolean matchNavSkin(Uri uri) {
        return NavUrlUtils.hasNavSkin(uri);
    }

    static Boolean matchNavTitle(Uri uri) {
        return NavUrlUtils.hasNavTitle(uri);
    }

    static Boolean matchNavClose(Uri uri) {
        return NavUrlUtils.isNavClose(uri);
    }

    static Boolean matchCloseScheme(Uri uri) {
        return NavUrlUtils.isCloseScheme(uri);
    }

    static Boolean matchTakePhotoScheme(Uri uri) {
        return NavUrlUtils.isTakePhotoScheme(uri);
    }

    static Boolean matchGetContactsScheme(Uri uri) {
        return NavUrlUtils.isGetContactsScheme(uri);
    }

    static Boolean matchGetSelectContactScheme(Uri uri) {
        return NavUrlUtils.isGetSelectContactScheme(uri);
    }
}
