/*
 * Process-wide list of URL patterns, checked to decide whether a URL is on the SSL error
 * whitelist.
 */
package com.android.lanrovan.webview;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SSlErrorWhiteListManager {

    private static SSlErrorWhiteListManager instance = new SSlErrorWhiteListManager();

    private List<String> whiteList = new ArrayList<>();

    private SSlErrorWhiteListManager() {
    }

    public static SSlErrorWhiteListManager getInstance() {
        return instance;
    }

    public boolean isWhiteListed(String url) {
        boolean res = false;
        // A null or empty URL is never whitelisted.
        if (!TextUtils.isEmpty(url)) {
            for (String s : whiteList) {
                // Each entry is a regular expression that must match the whole URL, because
                // String.matches anchors both ends. The first match ends the scan.
                if (url.matches(s)) {
                    res = true;
                    break;
                }
            }
        }

        return res;
    }
}
