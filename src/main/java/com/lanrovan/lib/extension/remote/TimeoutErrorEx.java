/*
 * VolleyError subtype, so SimpleToastErrorSubscriber toasts its message directly.
 */
package com.lanrovan.lib.extension.remote;

import com.android.volley.VolleyError;

public class TimeoutErrorEx extends VolleyError {

    public TimeoutErrorEx() {
    }

    public TimeoutErrorEx(String exceptionMessage) {
        super(exceptionMessage);
    }
}
