/*
 * Merges Volley's success and error callbacks into one onResult call. Success passes true with the
 * response and a null message; errors pass false, null and the error's message.
 */
package com.jalvotra.point.remote;

import com.android.volley.Response;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

public abstract class ResponseListener<T> extends WacErrorListener implements Response.Listener<T> {


    //请求出错时 ， 参数 response 为null
    public abstract void onResult(boolean isSucceed, T response, String message);

    @Override
    public void onErrorResponse(WacError error) {
        String message = error.getMessage();
        onResult(false, null, message);
    }
    @Override
    public void onResponse(T response) {
        onResult(true, response, null);
    }

}
