/*
 * Registered flag set once by the constructor; PointBiEvent gates event recording on it.
 */
package com.jalvotra.point.model;

public class BiStatus {

    private boolean registered = false;

    public BiStatus(boolean isRegister) {
        registered = isRegister;
    }

    public boolean isRegistered() {
        return registered;
    }
}
