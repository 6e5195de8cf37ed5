package com.lanrovan.lib.extension.remote.protocol.msgpack;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.lanrovan.lib.extension.R;
import com.lanrovan.lib.extension.app.AppContextStatic;

import rx.Observable;
import rx.Subscriber;

/**
 * Unwraps a status-wrapped response. The data is emitted only when responseCode is 200; every
 * other code becomes an error.
 */
final class ResultHelper$1 implements Observable.OnSubscribe {
    ResponseStatus status;
    Object data;

    @Override
    public void call(Object o) {
        emit((Subscriber) o);
    }

    public void emit(Subscriber subscriber) {
        // A missing status or missing data is reported as an empty response, even if the code
        // would be 200.
        if (status == null || data == null) {
            subscriber.onError(new VolleyError(AppContextStatic.getAppContext().getString(R.string.server_response_is_null)));
        } else {
            if (status.responseCode == 200) {
                subscriber.onNext(data);
            } else if (!TextUtils.isEmpty(status.responseInfo)) {
                subscriber.onError(new VolleyError(status.responseInfo));
            } else {
                subscriber.onError(new VolleyError(AppContextStatic.getAppContext().getString(R.string.server_response_code_error)));
            }
        }
        // Completion follows both onNext and onError.
        subscriber.onCompleted();
    }
}
