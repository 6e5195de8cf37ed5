/*
 * Close helper that swallows every failure.
 */
package com.lanrovan.android.loginregistersdk.utils;

import java.io.Closeable;

public final class LrIoUtils {
    private static final String TAG = LrIoUtils.class.getSimpleName();

    private LrIoUtils() {

    }

    public static void closeQuietly(Closeable closeable) {
        // A null argument throws NullPointerException inside the try, and that is swallowed too.
        try {
            closeable.close();
        } catch (Exception ignore) {
        }
    }
}
