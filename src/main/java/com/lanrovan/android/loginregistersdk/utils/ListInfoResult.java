/*
 * Reduces an LrListInfoResponse to an enabled flag, a link URL taken from its mobile field, and
 * its title.
 */
package com.lanrovan.android.loginregistersdk.utils;

import android.text.TextUtils;

import com.lanrovan.android.loginregistersdk.model.LrListInfoResponse;

public class ListInfoResult {
    private boolean enabled;
    private boolean hasUrl;
    private String url;
    private String title;

    public ListInfoResult(LrListInfoResponse info) {
        this.enabled = info.enabled;
        // True only when the response flags a mobile link and the link is non-empty; hasMobile
        // true with an empty mobile gives false.
        this.hasUrl = info.hasMobile && !TextUtils.isEmpty(info.mobile);
        this.url = TextUtils.isEmpty(info.mobile) ? "" : info.mobile;
        this.title = info.title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasUrl() {
        return hasUrl;
    }
}
