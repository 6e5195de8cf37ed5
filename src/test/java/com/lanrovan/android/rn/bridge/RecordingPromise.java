/*
 * Implements Promise by storing how a native call settled it. Every reject overload funnels into
 * reject(code, message), so a test reads the same two fields whichever overload a module used. A
 * later call overwrites earlier values and sets settled again.
 */
package com.lanrovan.android.rn.bridge;

import com.facebook.react.bridge.Promise;

/**
 * The JS side of a native module call: records how the promise was settled.
 */
public class RecordingPromise implements Promise {
    public Object resolved;
    public String rejectCode;
    public String rejectMessage;
    public boolean settled;

    @Override
    public void resolve(Object value) {
        resolved = value;
        settled = true;
    }

    @Override
    public void reject(String code, String message) {
        rejectCode = code;
        rejectMessage = message;
        settled = true;
    }

    @Override
    public void reject(String code, Throwable e) {
        // Only the Throwable's message is kept; a null Throwable gives a null message.
        reject(code, e == null ? null : e.getMessage());
    }

    @Override
    public void reject(String code, String message, Throwable e) {
        reject(code, message);
    }

    @Override
    public void reject(String message) {
        reject(null, message);
    }

    @Override
    public void reject(Throwable reason) {
        reject(null, reason == null ? null : reason.getMessage());
    }
}
