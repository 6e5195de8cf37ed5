/*
 * Immutable flag: the constructor sets it once, and nothing here can change it afterwards.
 */
package com.jalvotra.point.model;

/**
 * Whether the Umeng channel has been registered.
 */
public class UmengStatus {

    private boolean registered = false;

    public UmengStatus(boolean isRegister) {
        registered = isRegister;
    }

    public boolean isRegistered() {
        return registered;
    }
}
