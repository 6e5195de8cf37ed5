/*
 * Stores an app key and a registered flag, both assigned only by the constructor.
 */
package com.jalvotra.point.model;

public class FlurryStatus {
    private final String appKey;
    private boolean registered = false;

    public FlurryStatus(String appKey, boolean hasRegister) {
        this.appKey = appKey;
        registered = hasRegister;
    }
}
