/*
 * Static checks for the SDK platform number and for whether a base URL or a link points at one of
 * the known forum hosts.
 */
package com.jalvotra.caimibbssdk.utils;

import android.net.Uri;

import com.jalvotra.caimibbssdk.app.BBSApplication;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.net.URI;

public final class BBSAppHelper {
    /**
     * 是否是71
     */
    public static boolean isSdkType71(){
        return SDKManager.getInstance().getPlatform() == 71;
    }

    /**
     * 是不是75
     */
    public static boolean isSdkType75(){
        return SDKManager.getInstance().getPlatform() == 75;
    }

    /**
     * 是不是72
     */
    public static boolean isSdkType72(){
        return SDKManager.getInstance().getPlatform() == 72;
    }

    /**
     * Parses the configured base URL with java.net.URI and compares its host without regard to
     * case.
     */
    public static boolean isDefaultBbsHost() {
        String url = BBSApplication.getBaseUrl();
        URI uri = URI.create(url);
        return (uri.getHost().equalsIgnoreCase("bbs.cloud.example"));
    }

    /**
     * Null-safe. True when the link's host equals any of three fixed forum hosts, ignoring case.
     */
    public static boolean isBbsUri(Uri uri) {
        return (uri != null && ("bbs.cloud.example".equalsIgnoreCase(uri
                .getHost())
                || "bbs.main.example".equalsIgnoreCase(uri.getHost()) || "bbs.internal.example"
                .equalsIgnoreCase(uri.getHost())));
    }
}
