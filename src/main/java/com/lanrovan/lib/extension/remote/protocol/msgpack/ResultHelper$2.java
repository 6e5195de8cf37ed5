package com.lanrovan.lib.extension.remote.protocol.msgpack;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.lanrovan.lib.extension.R;
import com.lanrovan.lib.extension.app.AppContextStatic;

import rx.Observable;
import rx.Subscriber;

/**
 * Works like ResultHelper$1, except that a 304 status emits notModifiedData instead of an error.
 */
final class ResultHelper$2 implements Observable.OnSubscribe {
    ResponseStatus status;
    Object data;
    Object notModifiedData;
    @Override
    public void call(Object o) {
        emit((Subscriber) o);
    }

    public void emit(Subscriber subscriber) {
        // This runs before the status check, so data must be non-null even for a 304.
        if (status == null || data == null) {
            subscriber.onError(new VolleyError(AppContextStatic.getAppContext().getString(R.string.server_response_is_null)));
        } else {
            if (status.responseCode == 200) {
                subscriber.onNext(data);
            } else if (status.responseCode == 304) {
                // notModifiedData is emitted as is, even when it is null.
                subscriber.onNext(notModifiedData);
            } else if (!TextUtils.isEmpty(status.responseInfo)) {
                subscriber.onError(new VolleyError(status.responseInfo));
            } else {
                subscriber.onError(new VolleyError(AppContextStatic.getAppContext().getString(R.string.server_response_code_error)));
            }
        }
        subscriber.onCompleted();
    }
}
