/*
 * Holds an optional host FinanceCallback and forwards the four interface calls to it, dropping
 * each call while none is set. The extra methods openUrl, onLoginInvalid, onTokenFailure and
 * showGesturePassword are not part of the interface. Each maps onto one interface call, so each
 * gets the same null check.
 */
package com.jalvotra.financessdk.wrap;

import android.app.Activity;
import android.content.Context;

import com.jalvotra.financessdk.open.FinanceCallback;
import com.jalvotra.financessdk.open.IRequestActionListener;

/**
 * Forwards calls to the host's FinanceCallback if one is set
 */
public class FinanceCallbackWrap implements FinanceCallback {
    /**
     * With no delegate every call does nothing, so a listener passed to requestAction is never
     * invoked.
     */
    private FinanceCallback delegate;

    /**
     * Passing null stops forwarding.
     */
    public void setDelegate(FinanceCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * Asks the host to log in; the listener gets the outcome.
     */
    @Override
    public void requestAction(Context cxt, IRequestActionListener callback) {
        if (this.delegate != null) {
            this.delegate.requestAction(cxt, callback);
        }
    }

    /**
     * Asks the host to log in, without waiting for the outcome.
     */
    @Override
    public void onStart(Context cxt) {
        if (this.delegate != null) {
            this.delegate.onStart(cxt);
        }
    }

    /**
     * Asks the host to check its gesture password.
     */
    @Override
    public void onStop(Context cxt) {
        if (this.delegate != null) {
            this.delegate.onStop(cxt);
        }
    }

    @Override
    public void openPage(Activity activity, String url) {
        if (this.delegate != null) {
            this.delegate.openPage(activity, url);
        }
    }

    /**
     * Same as openPage, with the url passed on unchanged.
     */
    public void openUrl(Activity activity, String url) {
        openPage(activity, url);
    }

    /**
     * An invalid login and a token failure both lead to onStart, so the host cannot tell them
     * apart through this wrapper.
     */
    public void onLoginInvalid(Context cxt) {
        onStart(cxt);
    }

    public void onTokenFailure(Context cxt) {
        onStart(cxt);
    }

    /**
     * Goes through onStop, so the host sees this the same as a direct onStop call.
     */
    public void showGesturePassword(Context cxt) {
        onStop(cxt);
    }
}
