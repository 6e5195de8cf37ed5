/*
 * Classifies page URLs for the page fragment, mostly by delegating to WvUrlParser. It also derives
 * what a new screen needs: its URL without popup, its bar style and the contact key.
 */
package com.lanrovan.wacwebview.util;

import android.net.Uri;
import android.text.TextUtils;

import com.android.lanrovan.webview.middleware.compat.WvUrlParser;

/**
 * The old page URL protocol: which URLs the page fragment handles itself.
 */
public class UrlRouter2 {

    public boolean isDialUrl(String url) {
        return WvUrlParser.isTelUrl(url);
    }

    /**
     * lanrovan://close
     */
    public boolean isBackUrl(Uri uri) {
        return WvUrlParser.isCloseUri(uri);
    }

    /**
     * need_login=1
     */
    public boolean isLoginUrl(Uri uri) {
        return WvUrlParser.isNeedLogin(uri);
    }

    public boolean isPicUrl(Uri uri) {
        return WvUrlParser.isTakePhotoUri(uri);
    }

    public boolean isContactDialogUrl(Uri uri) {
        return WvUrlParser.isGetContactsUri(uri);
    }

    public boolean isPickContactUrl(Uri uri) {
        return WvUrlParser.isGetSelectContactUri(uri);
    }

    /**
     * popup=1: the URL opens in a new screen.
     */
    public boolean isNewPageUrl(Uri uri) {
        // Opaque URIs such as "mailto:x" are answered false without reaching isPopup.
        return uri.isHierarchical() && WvUrlParser.isPopup(uri);
    }

    /**
     * Pages of the own hosts load with the signed token headers.
     */
    public boolean isTokenUrl(Uri uri) {
        return WvUrlParser.isInternalHost(uri);
    }

    /**
     * The new screen's URL, without the popup flag that opened it.
     */
    public String encodeUrl(String url) {
        return WvUrlParser.removeQueryParam(url, "popup");
    }

    public boolean shouldShowClose(Uri uri) {
        return WvUrlParser.isNavClose(uri);
    }

    /**
     * "white" when navSkin asks for it, else "red".
     */
    public String getBarStyle(Uri uri) {
        // Android's getQueryParameter throws on opaque URIs, hence the isHierarchical check.
        // navSkin=WHITE gives "white"; navSkin=blue or no navSkin gives "red".
        String skin = uri.isHierarchical() ? uri.getQueryParameter("navSkin") : null;
        return "white".equalsIgnoreCase(skin) ? "white" : "red";
    }

    public String getContactKey(Uri uri) {
        String key = uri.getQueryParameter("key");
        // A missing or empty key becomes "", so callers never get null.
        return TextUtils.isEmpty(key) ? "" : key;
    }
}
