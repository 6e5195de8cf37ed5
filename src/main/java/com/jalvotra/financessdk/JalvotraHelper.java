package com.jalvotra.financessdk;

import android.webkit.ValueCallback;

/**
 * Final class with no fields or methods; it only holds IgnoredBooleanCallback.
 */
public final class JalvotraHelper {

    static final class IgnoredBooleanCallback implements ValueCallback {
        @Override
        public void onReceiveValue(Object value) {
            // Anything other than a Boolean throws ClassCastException; handleResult ignores the value.
            handleResult((Boolean) value);
        }

        public void handleResult(Boolean value) {
        }
    }
}
