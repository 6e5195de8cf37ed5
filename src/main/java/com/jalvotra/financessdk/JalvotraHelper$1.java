package com.jalvotra.financessdk;

import android.webkit.ValueCallback;

final class JalvotraHelper$1 implements ValueCallback {
    @Override
    public void onReceiveValue(Object value) {
        // Anything other than a Boolean throws ClassCastException; handleResult ignores the value.
        handleResult((Boolean) value);
    }

    public void handleResult(Boolean value) {
    }
}
