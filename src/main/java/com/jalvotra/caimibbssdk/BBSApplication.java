/*
 * Deprecated, empty class whose private constructor blocks every instance.
 */
package com.jalvotra.caimibbssdk;

@Deprecated
public final class BBSApplication {

    private BBSApplication() {
    }
}
