/*
 * Rx subscriber that ignores values and completion and turns errors into a toast. A VolleyError
 * shows its own message; any other error shows errorMessage when non-empty, else the
 * common_error_msg string.
 */
package com.lanrovan.lib.extension.remote;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.lanrovan.lib.common.assist.Toaster;
import com.lanrovan.lib.extension.R;
import com.lanrovan.lib.extension.app.AppContextStatic;
import com.lanrovan.lib.extension.util.LogEx;

import rx.Subscriber;

public class SimpleToastErrorSubscriber<T> extends Subscriber<T> {
    private String errorMessage;
    /**
     * Built when the subscriber is created, so AppContextStatic must already hold a context by
     * then.
     */
    private Toaster toaster = new Toaster(AppContextStatic.getAppContext());

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (LogEx.enabled) {
            LogEx.log("SimpleToastErrorSubscriber", "onError", e);
        }

        if(e instanceof VolleyError) {
            toaster.showToast(e.getMessage());
        }else{
            final String toastMsg= !TextUtils.isEmpty(errorMessage) ?
                    errorMessage :AppContextStatic.getAppContext().getString(R.string.common_error_msg);
            toaster.showToast(toastMsg);
        }
    }

    @Override
    public void onNext(T t) {
    }
}
