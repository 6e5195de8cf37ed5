/*
 * Small guards: one closes a Closeable while ignoring null and logging any IOException, and one
 * throws AssertionError when a condition is false.
 */
package com.lanrovan.lib.common.assist;

import java.io.Closeable;
import java.io.IOException;

public class Safety {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // A close failure is only logged, so callers can use this in finally blocks
                // without a new exception.
                Log.warn("Closeable", "Cannot close" + closeable.getClass().getSimpleName(), e);
            }
        }
    }

    public static void ensureTrue(boolean expression, String failedMessage) {
        if (!expression) {
            // AssertionError is an Error, so catch (Exception) blocks do not intercept it.
            throw new AssertionError(failedMessage);
        }
    }
}
