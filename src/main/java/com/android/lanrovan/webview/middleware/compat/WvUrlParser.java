/*
 * Static helpers that read the query parameters and host or scheme patterns used by the compat
 * middlewares, plus a string-level parameter remover. Most parameter checks try the camel-case
 * name and then its lower-case form, and they treat the value 1 as on. The class keeps no state.
 */
package com.android.lanrovan.webview.middleware.compat;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 用于提供URL参数的解析
 */
@SuppressWarnings("WeakerAccess")
public final class WvUrlParser {

    /**
     * The three-state result of getClientNavFlag: TRUE for the value 1, FALSE for any other
     * non-empty value, and NONE when the flag is absent or unreadable.
     */
    public enum FLAG {
        TRUE, FALSE, NONE
    }


    /**
     * 解析url中的 need_login 字段, 判定是否需要登录
     */
    public static boolean isNeedLogin(Uri uri) {
        if (uri == null) {
            return false;
        }
        // Only the value 1 counts. need_login=true or a missing parameter gives false.
        return "1".equalsIgnoreCase(uri.getQueryParameter("need_login"));
    }

    /**
     * 从url中删除指定的 query 参数名
     */
    public static String removeQueryParam(String url, String queryName) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // A quick raw-substring pre-check: a URL that lacks the name anywhere is returned
        // unchanged.
        if (url.contains(queryName)) {
            String result = url;
            try {
                Uri uri = Uri.parse(url);
                String query = uri.getQueryParameter(queryName);
                if (!TextUtils.isEmpty(query)) {
                    // Removes the name=value text by literal replacement and leaves stray
                    // separators for the steps below to tidy. For example, a?popup=1&x=2 becomes
                    // a?&x=2 and then a?x=2. An empty value skips the replacement.
                    result = url.replace(queryName + "=" + query, "");
                }
            } catch (Exception ignored) {
            }
            if (result.contains("?&")) {
                result = result.replace("?&", "?");
            }
            if (result.contains("&&")) {
                result = result.replace("&&", "&");
            }
            // Drops one trailing separator. For example, a?x=2&popup=1 becomes a?x=2& after the
            // replacement and then a?x=2.
            if (result.endsWith("?") || result.endsWith("&")) {
                result = result.substring(0, result.length() - 1);
            }
            url = result;
        }
        return url;
    }

    /**
     * 判定是否是内部域名
     */
    public static boolean isInternalHost(Uri uri) {
        return uri != null && uri.getHost() != null
                && (isHostOrSubdomain(uri.getHost(), "mainsite.example")
                || isHostOrSubdomain(uri.getHost(), "cloudsite.example") || isHostOrSubdomain(uri.getHost(), "corpsite.example"));
    }

    /**
     * True when the host is the domain itself or one of its subdomains.
     */
    public static boolean isHostOrSubdomain(String host, String domain) {
        // The leading dot is required, so a.mainsite.example matches but xmainsite.example does
        // not.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * 解析url中的 popup 字段
     */
    public static boolean isPopup(Uri uri) {
        if (uri == null) {
            return false;
        }
        return "1".equalsIgnoreCase(uri.getQueryParameter("popup"));
    }

    /**
     * url中是否带有 navSkin 参数
     */
    public static boolean hasNavSkin(Uri uri) {
        String navSkin = uri.getQueryParameter("navSkin");
        if (TextUtils.isEmpty(navSkin)) {
            navSkin = uri.getQueryParameter("navSkin".toLowerCase());
        }
        return !TextUtils.isEmpty(navSkin);
    }

    /**
     * 解析 lanrovanClientNav 导航标志
     */
    public static FLAG getClientNavFlag(Uri uri) {
        FLAG result;
        try {
            // Tries three keys in order (camel-case, an alternate key, then all lower-case) and
            // takes the first non-empty value.
            String navSkin = uri.getQueryParameter("lanrovanClientNav");
            if (TextUtils.isEmpty(navSkin)) {
                navSkin = uri.getQueryParameter("wacaiclientNav");
            }
            if (TextUtils.isEmpty(navSkin)) {
                navSkin = uri.getQueryParameter("lanrovanClientNav".toLowerCase());
            }

            if (TextUtils.isEmpty(navSkin)) {
                result = FLAG.NONE;
            } else {
                // Only the exact string 1 gives TRUE. For example, lanrovanClientNav=0 or =false
                // gives FALSE.
                result = "1".equals(navSkin) ? FLAG.TRUE : FLAG.FALSE;
            }
        } catch (Throwable e) {
            // A null Uri, or an opaque URI whose getQueryParameter throws, comes out as NONE
            // instead of an exception.
            result = FLAG.NONE;
        }

        return result;
    }


    public static boolean hasNavTitle(Uri uri) {
        String title = uri.getQueryParameter("navTitle");
        if (TextUtils.isEmpty(title)) {
            title = uri.getQueryParameter("navTitle".toLowerCase());
        }
        return !TextUtils.isEmpty(title);
    }

    public static boolean isNavClose(Uri uri) {
        String navClose = uri.getQueryParameter("navClose");
        if (TextUtils.isEmpty(navClose)) {
            navClose = uri.getQueryParameter("navClose".toLowerCase());
        }

        return "1".equalsIgnoreCase(navClose);
    }

    /**
     * A plain prefix test: a null URL gives false, and the check is case-sensitive.
     */
    public static boolean isTelUrl(String url) {
        return url != null && url.startsWith("tel:");
    }

    public static boolean isCloseUri(Uri uri) {
        return uri != null && "lanrovan".equalsIgnoreCase(uri.getScheme())
                && "close".equalsIgnoreCase(uri.getHost());
    }

    public static boolean isTakePhotoUri(Uri uri) {
        return uri != null && "takephoto".equalsIgnoreCase(uri.getHost());
    }

    public static boolean isGetContactsUri(Uri uri) {
        return uri != null && "getContacts".equalsIgnoreCase(uri.getHost());
    }

    public static boolean isGetSelectContactUri(Uri uri) {
        return uri != null && "getSelectContact".equalsIgnoreCase(uri.getHost());
    }
}
