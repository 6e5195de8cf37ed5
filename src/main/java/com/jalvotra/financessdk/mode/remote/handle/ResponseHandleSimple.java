/*
 * Collects the outcome of a response into fields and reports it once, when the no-argument
 * onFinish fires. It does so through one abstract onFinish that receives the cancel flag, the
 * success flag, the parsed result and the last non-empty failure text.
 */
package com.jalvotra.financessdk.mode.remote.handle;

import com.jalvotra.financessdk.mode.remote.ResponseHandle;
import com.jalvotra.financessdk.utils.StrUtils;

import cz.msebera.android.httpclient.Header;

public abstract class ResponseHandleSimple<T> implements ResponseHandle<T> {
    private boolean succeeded = false;
    private boolean cancelled = false;
    private T result;
    private String statusInfo;


    @Override
    public void onSuccess(String statusInfo, Header[] headers, T result) {
        this.result = result;
        succeeded = true;
    }

    @Override
    public void onFailure(int statusCode, String statusInfo, Header[] headers, Throwable error) {
        // Empty or missing failure text keeps any earlier message.
        if (StrUtils.isNotEmpty(statusInfo)) {
            this.statusInfo = statusInfo;
        }
    }

    @Override
    public void onCancel() {
        cancelled = true;
    }

    @Override
    public void onFinish() {
        onFinish(cancelled, succeeded, result, statusInfo);
    }

    public abstract void onFinish(boolean isCancel, boolean isSuccess, T result, String errMsg);
}
