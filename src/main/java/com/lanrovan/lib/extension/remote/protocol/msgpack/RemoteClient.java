/*
 * Builds MessagePack POST requests and adapts Volley callbacks to RxJava subscribers. buildRequest
 * serializes the request object, attaches a MsgPackResponseParser for the result class and the
 * given listeners, and returns the builder unbuilt for the caller to finish. RxResponseListener
 * passes one value and then completes. RxErrorListener either reports certain error codes to the
 * SDK's host updater and passes the raw error on, or translates the error through ResultHelper
 * first.
 */
package com.lanrovan.lib.extension.remote.protocol.msgpack;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.HostInfoUpdater;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.extension.util.MsgPackStorageUtils;
import com.lanrovan.lib.wacvolley.builder.ByteArrayRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.util.Map;

import rx.Subscriber;

public class RemoteClient {
    /**
     * Subclasses override this to add headers to every request; the base returns null for none.
     */
    protected Map<String, String> getHeaders() {
        return null;
    }

    final <T> ByteArrayRequestBuilder<T> buildRequest(Class<T> resultClass, Object requestData,
                                                String url, Response.Listener<T> onSuccess,
                                                WacErrorListener onError) {
        ByteArrayRequestBuilder<T> builder = new ByteArrayRequestBuilder<>();
        byte[] buffer = null;

        try {
            if (Log.debugEnabled) {
                Log.debug("RemoteClient", "request content:" + requestData);
            }

            // If writing throws, the exception is swallowed and buffer stays null, so the request
            // is still built with a null body.
            buffer = MsgPackStorageUtils.getMessagePack().write(requestData);
        } catch (Throwable e) {
        }

        builder.setBody(buffer)
        .setBodyContentType("application/x-msgpack")
        .setUrl(url)
        .setMethod(Request.Method.POST)
        .setErrorListener(onError)
        .setResponseListener(onSuccess)
        .setParser(new MsgPackResponseParser<T>(resultClass))
        .setHeaders(getHeaders());

        return builder;

    }

    public static class RxErrorListener extends WacErrorListener {

        private final Subscriber subscriber;

        public RxErrorListener(Subscriber subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onErrorResponse(WacError wacError) {
            if (Log.debugEnabled) {
                Log.error("RemoteClient", "request failed", wacError);
            }

            // For these three codes the raw Volley error is passed on untranslated, after the host
            // updater, when one is registered, receives the code and a fixed message.
            if (wacError.getErrCode() == 409 || wacError.getErrCode() == 5004 || wacError.getErrCode() == 5005) {
                HostInfoUpdater hostInfoUpdater = SDKManager.getInstance().getUpdater();
                if (hostInfoUpdater != null) {
                    String errMsg = "token失效, 请重新再试";
                    hostInfoUpdater.onEvent(wacError.getErrCode(), errMsg);
                }
                subscriber.onError(wacError.getVolleyError());
            } else {
                VolleyError ve = ResultHelper.translateError(wacError.getVolleyError());
                subscriber.onError(ve);
            }
            subscriber.onCompleted();
        }
    }

    public static class RxResponseListener<T> implements Response.Listener<T> {
        private final Subscriber<? super T> subscriber;

        public RxResponseListener(Subscriber<? super T> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onResponse(T response) {
            if (Log.debugEnabled) {
                Log.debug("RemoteClient", "response:" + response);
            }

            // A response yields exactly one onNext followed by onCompleted, so the subscriber sees
            // a single-item stream.
            subscriber.onNext(response);
            subscriber.onCompleted();
        }
    }
}
