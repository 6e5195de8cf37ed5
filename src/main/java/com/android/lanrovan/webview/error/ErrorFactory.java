/*
 * Turns each failure kind into an Error carrying the kind's fixed message. create builds a fresh
 * Error on every call, so no instance is shared.
 */
package com.android.lanrovan.webview.error;

/**
 * Errors that the h5 route hands to its caller's callback.
 */
public class ErrorFactory {

    public enum Type {
        TARGET_IS_NULL("target is null"),
        TARGET_IS_INVALID("invalid target for webview"),
        CONTEXT_IS_NULL("bundle context is null,please set context");

        private final String message;

        Type(String message) {
            this.message = message;
        }
    }

    public static Error create(Type type) {
        return new Error(type.message);
    }
}
