/*
 * Implements both UserToast and TrackListener and funnels all four entry points into one choice,
 * made on every call: the host's UserToast if one is set, otherwise a ToastManager built with the
 * wrapper. showToast reuses logEvent, so the two behave the same.
 */
package com.jalvotra.financessdk.wrap;

import com.jalvotra.financessdk.open.UserToast;

import unnamed.ToastManager;
import unnamed.TrackListener;

/**
 * Shows the SDK's toasts through the host's UserToast, and falls back to the toast manager
 */
public class UserToastWrap implements UserToast, TrackListener {
    /**
     * Fallback used whenever no host toast is set. It is created along with the wrapper.
     */
    private TrackListener fallback = new ToastManager();

    /**
     * A non-null delegate receives every message (without icon or duration). Setting null restores
     * the ToastManager fallback.
     */
    public void setDelegate(UserToast delegate) {
        this.delegate = delegate;
    }

    private UserToast delegate;

    @Override
    public void showToast(String text) {
        // Delegating to logEvent keeps the two plain-text paths identical.
        logEvent(text);
    }

    @Override
    public void logEvent(String value) {
        if (this.delegate != null) {
            this.delegate.showToast(value);
        } else {
            // The fallback is never null, because it is assigned when the object is built and has
            // no setter.
            this.fallback.logEvent(value);
        }
    }

    @Override
    public void logEventCount(String value, int iconRes) {
        if (this.delegate != null) {
            this.delegate.showToast(value);
        } else {
            this.fallback.logEventCount(value, iconRes);
        }
    }

    @Override
    public void logEventTimed(String value, int resourceId, long duration) {
        if (this.delegate != null) {
            this.delegate.showToast(value);
        } else {
            this.fallback.logEventTimed(value, resourceId, duration);
        }
    }
}
