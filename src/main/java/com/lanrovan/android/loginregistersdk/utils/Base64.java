/*
 * Thin wrapper over android.util.Base64 that uses NO_WRAP in both directions.
 * android.util.Base64.decode throws IllegalArgumentException on malformed input.
 */
package com.lanrovan.android.loginregistersdk.utils;

/**
 * Base64 without line breaks, for the encoded values LrTranEncoder stores in preferences.
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }
}
