package com.lanrovan.android.loginregistersdk.utils;

import java.io.Closeable;
import java.io.IOException;

public final class LrIoUtils {

    private LrIoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
