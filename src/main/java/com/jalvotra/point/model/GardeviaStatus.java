/*
 * App key and registered flag fixed at construction; PointGardeviaEvent gates events on the flag
 * and sends the key with server copies.
 */
package com.jalvotra.point.model;

public class GardeviaStatus {
    private final String appKey;
    private boolean registered = false;

    public GardeviaStatus(String appKey, boolean hasRegister) {
        this.appKey = appKey;
        registered = hasRegister;
    }

    public boolean isRegistered() {
        return registered;
    }

    public String getAppKey() {
        return appKey;
    }
}
