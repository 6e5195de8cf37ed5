/*
 * Keeps one shared instance with a list of allowed hosts. isUrlWhiteListed parses a url and
 * answers true only when its host equals one added host exactly.
 */
package com.android.lanrovan.webview;

import android.net.Uri;

import com.android.lanrovan.webview.utils.WvStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Referer header 的 host 白名单，判断请求的url是否在白名单中
 */
public class HeaderRefererWhiteListManager {

    private static HeaderRefererWhiteListManager instance = new HeaderRefererWhiteListManager();

    private List<String> hosts;

    private HeaderRefererWhiteListManager() {
        hosts = new ArrayList<>();
    }

    public static HeaderRefererWhiteListManager getInstance() {
        return instance;
    }

    public void addHost(String host) {
        hosts.add(host);
    }

    public boolean isUrlWhiteListed(String url) {
        // An empty url, or a list with no hosts yet, is rejected before parsing.
        if (WvStringUtils.isEmpty(url) || hosts.isEmpty()) {
            return false;
        }

        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();

            for (String h : hosts) {
                // The comparison is exact and case-sensitive, so a subdomain does not match its
                // parent host. A url with no host gives null here, and the resulting exception is
                // caught and yields false.
                if (host.equals(h)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

}
