/*
 * Static registry from application name to base url, filled by put and read by get, which swaps in
 * a debug url when one is registered for that base.
 */
package com.lanrovan.idl.client;

import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base URL of each server application (@AppName). A debug URL set for that base
 * (SDKManager.getDebugUrl()) takes its place.
 */
public class RpcAppLocation {
    private static final Map<String, String> LOCATIONS = new ConcurrentHashMap<String, String>();

    /**
     * ConcurrentHashMap rejects null, so a null name or url throws NullPointerException.
     */
    public static void put(String appName, String baseUrl) {
        LOCATIONS.put(appName, baseUrl);
    }

    /**
     * Throws when no base url was put for the name; e.g. put("finance", base) with base mapped in
     * getDebugUrl() to d makes get("finance") return d.
     */
    public static String get(String appName) {
        String baseUrl = LOCATIONS.get(appName);
        if (baseUrl == null) {
            throw new IllegalStateException("no location for " + appName);
        }
        String debugUrl = SDKManager.getInstance().getDebugUrl().get(baseUrl);
        return debugUrl != null ? debugUrl : baseUrl;
    }
}
