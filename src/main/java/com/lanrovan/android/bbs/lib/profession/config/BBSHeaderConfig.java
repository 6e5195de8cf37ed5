/*
 * Builds a new header map on each call from the values SDKManager reports at that moment, so a
 * changed access token applies to the next request.
 */
package com.lanrovan.android.bbs.lib.profession.config;

import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.HashMap;
import java.util.Map;

public class BBSHeaderConfig {
    /**
     * The constructor is package-private; callers use the static getHeaders().
     */
    BBSHeaderConfig() {
    }

    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Access-Token", SDKManager.getInstance().getExtractor().getAccessToken());
        // The platform number is turned into text because every header value is a String.
        headers.put("X-Platform", String.valueOf(SDKManager.getInstance().getPlatform()));
        headers.put("X-Appver", SDKManager.getInstance().getAppVersion());
        headers.put("X-Access-Sign", "");
        headers.put("X-Mc", SDKManager.getInstance().getMarketCode());
        headers.put("X-Md", "");
        headers.put("X-Deviceid", SDKManager.getInstance().getDeviceId());

        return headers;
    }
}
