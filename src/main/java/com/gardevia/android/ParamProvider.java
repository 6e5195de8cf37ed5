/*
 * Supplies the upload host, port and path, all parsed from the fixed server URL after the host's
 * debug URL map may rewrite its base.
 */
package com.gardevia.android;

import android.net.Uri;

import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.Map;

/**
 * Where the stats SDK uploads: the stats server, through the host's debug URLs (SDKManager) when
 * one is set for it, and the SDK code sent as "sc".
 */
public class ParamProvider {
    private static final String SERVER = "http://stats.gardevia.example";
    private static final String PATH = "/lotus/upload";
    private static final ParamProvider INSTANCE = new ParamProvider();

    public static ParamProvider getInstance() {
        return INSTANCE;
    }

    public String getCode() {
        return Config.sdkCode;
    }

    private Uri server() {
        String url = SERVER + PATH;
        // The first debug key that prefixes the URL wins, and its value replaces that prefix, so a
        // key equal to SERVER maps the upload to another base while PATH stays.
        for (Map.Entry<String, String> entry : SDKManager.getInstance().getDebugUrl().entrySet()) {
            if (url.startsWith(entry.getKey())) {
                url = entry.getValue() + url.substring(entry.getKey().length());
                break;
            }
        }
        // Each getter calls server() again, so a change to the debug map between calls can give
        // host and port from different URLs.
        return Uri.parse(url);
    }

    public String getHost() {
        return server().getHost();
    }

    public int getPort() {
        // Uri.getPort is -1 when the URL names no port, and 80 is used then.
        int port = server().getPort();
        return port < 0 ? 80 : port;
    }

    public String getPath() {
        return server().getPath();
    }
}
