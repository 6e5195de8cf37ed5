/*
 * Event whose type alone is the signal; the optional message is stored privately and has no
 * accessor.
 */
package com.jalvotra.financessdk.event;

/**
 * clear userinfo event
 */
public class ClearUserInfoEvent {
    private String message;

    public ClearUserInfoEvent() {
        super();
    }

    public ClearUserInfoEvent(String msg) {
        message = msg;
    }
}
