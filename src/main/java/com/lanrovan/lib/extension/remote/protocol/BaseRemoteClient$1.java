package com.lanrovan.lib.extension.remote.protocol;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.lanrovan.lib.extension.util.LogEx;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.ByteArrayRequestBuilder;

import rx.Observable;
import rx.Subscriber;

/**
 * Sends one POST request per subscription. The url, body, response type, timeout and retry count
 * come from the fields, which must be set before subscribing.
 */
class BaseRemoteClient$1 implements Observable.OnSubscribe {
	BaseRemoteClient client;
	String url;
	Object requestObject;
	Class responseClass;
	int timeoutMs;
	int maxRetries;
            @Override
            public void call(Object o) {
                Subscriber subscriber = (Subscriber) o;
                performRequest(subscriber);
            }

            public void performRequest(Subscriber subscriber){
                if(LogEx.enabled){
                    LogEx.log("BaseRemoteClient", "request url:" + url);
                    LogEx.log("BaseRemoteClient", "request headers:" + client.getHeaders());
                }

                ByteArrayRequestBuilder requestBuilder = new ByteArrayRequestBuilder();
                byte[] reqData = null;
                // If the body fails to serialize, the stream ends with onError and no request is
                // sent.
                try {
                    reqData = client.serialization.serialize(requestObject);
                    if (LogEx.enabled) {
                        LogEx.log("BaseRemoteClient", "request body:" + new String(reqData));
                    }
                } catch (Throwable e) {
                    subscriber.onError(e);
                    return;
                }
                // The listeners are bound to this subscriber. The retry policy uses Volley's
                // default backoff multiplier, so each retry gets a longer timeout.
                requestBuilder.setBodyContentType(client.serialization.getContentType())
                        .setBody(reqData)
                        .setUrl(url)
                        .setMethod(Request.Method.POST)
                        .setErrorListener(client.new RxErrorListener(subscriber))
                        .setResponseListener(client.new RxResponseListener(subscriber))
                        .setParser(client.new InternalResponseParser(responseClass))
                        .setHeaders(client.getHeaders())
                        .setRetryPolicy(new DefaultRetryPolicy(timeoutMs,maxRetries,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
                ;

                // The request goes on the shared queue. Results arrive through the listeners, not
                // from this call.
                VolleyTools.getDefaultRequestQueue().add(requestBuilder.build());
            }
        }
