package org.xwalk.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Crosswalk web engine (org.xwalk.core 23), which no registry serves and which
 * is a whole native engine: it renders nothing and runs no script; only the members the app calls.
 */
public class XWalkCookieManager {
    private static final Map<String, Map<String, String>> COOKIES = new LinkedHashMap<>();

    public void setAcceptCookie(boolean accept) {
    }

    /**
     * Keeps name=value per URL; attributes after the first ';' are dropped.
     * One store for every instance, so the class is the lock.
     */
    public static synchronized void setCookie(String url, String value) {
        String pair = value.split(";", 2)[0];
        int eq = pair.indexOf('=');
        if (eq > 0) {
            // Cookies are keyed by the exact URL, unlike Crosswalk, which matches by domain and
            // path, so a cookie set on one page isn't returned for another page on that host.
            Map<String, String> cookies = COOKIES.get(url);
            if (cookies == null) {
                cookies = new LinkedHashMap<>();
                COOKIES.put(url, cookies);
            }
            cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
    }

    public static synchronized String getCookie(String url) {
        Map<String, String> cookies = COOKIES.get(url);
        if (cookies == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            sb.append(sb.length() > 0 ? "; " : "").append(cookie.getKey()).append('=').append(cookie.getValue());
        }
        return sb.toString();
    }

    public void flushCookieStore() {
    }
}
