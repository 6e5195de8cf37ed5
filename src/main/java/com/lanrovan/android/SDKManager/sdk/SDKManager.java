/*
 * One eagerly created singleton holds the list. getBypassPackages returns that list itself, not a
 * copy, so anything one caller adds is seen by every later caller.
 */
package com.lanrovan.android.SDKManager.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK manager's runtime: the packages of the SDKs marked @BypassSystem. The build step that
 * would list them at compile time is not part of this build, so the list is empty and
 * ExceptionProcessor falls back to the monitor SDK's own package.
 */
public class SDKManager {

    private static final SDKManager INSTANCE = new SDKManager();

    private final List<String> bypassPackages = new ArrayList<String>();

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    public List<String> getBypassPackages() {
        return bypassPackages;
    }
}
