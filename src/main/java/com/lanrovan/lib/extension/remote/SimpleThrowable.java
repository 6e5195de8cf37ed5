/*
 * Throwable whose text is only its localized message, or an empty string when that is null.
 */
package com.lanrovan.lib.extension.remote;

public class SimpleThrowable extends Throwable {

    @Override
    public String toString() {
        String message = getLocalizedMessage();

        return (message == null ? "" : message);
    }
}
