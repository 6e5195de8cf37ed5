package com.fernandocejas.arrow.strings;

/**
 * Stand-in for Arrow's string helpers (Arrow is not served by Maven Central).
 */
public final class Strings {

    private Strings() {
    }

    public static boolean isNullOrEmpty(CharSequence string) {
        return string == null || string.length() == 0;
    }
}
