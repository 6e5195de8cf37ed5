/*
 * A VolleyError that carries an integer server code beside its message. The constructors without a
 * code leave it at 0, which BBSNetError handles like any unmatched code.
 */
package com.jalvotra.caimibbssdk.network;

import com.android.volley.VolleyError;

public class BBSParseError extends VolleyError {

    public BBSParseError() {
        super();
    }

    public BBSParseError(int code, String exceptionMessage) {
        super(exceptionMessage);
        errorCode = code;
    }

    public BBSParseError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public int getErrorCode() {
        return errorCode;
    }

    private int errorCode = 0;

}
