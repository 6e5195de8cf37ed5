/*
 * Small helpers that throw IllegalStateException, IllegalArgumentException or NullPointerException
 * when a check fails; close a Closeable while ignoring IOException; tell network failures from
 * other errors; and parse ints with a fallback value.
 */
package com.jalvotra.financessdk.utils;

import java.io.Closeable;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Argument and state checks, quiet closing and error classification.
 */
public class StrongUtils {
    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static <T> T checkNotNull(T reference) {
        // The one-argument form throws NullPointerException with a null message.
        return checkNotNull(reference, null);
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only an IOException from close is dropped; runtime exceptions still propagate.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * True when the error, or one of its causes, means the server could not be reached.
     */
    public static boolean isNetworkError(Throwable error) {
        // Walks the cause chain, so a RuntimeException wrapping a ConnectException still counts as
        // a network error.
        for (Throwable e = error; e != null; e = e.getCause()) {
            // SocketException also matches its subclasses, such as connection resets.
            // SocketTimeoutException and UnknownHostException lie outside it and need their own
            // tests.
            if (e instanceof UnknownHostException || e instanceof ConnectException
                    || e instanceof SocketTimeoutException || e instanceof SocketException) {
                return true;
            }
        }
        return false;
    }

    public static int parseInt(String s, int defaultValue) {
        try {
            // Null, empty text, "12a" and numbers beyond int range all throw NumberFormatException
            // and give defaultValue; "-7" gives -7.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
