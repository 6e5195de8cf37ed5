/*
 * Sends POST requests through Volley and exposes each one as an RxJava Observable. request
 * serializes the body with the serialization field, builds a request whose parser decodes
 * status-200 bodies into the response class, and wires listeners that push the decoded object or a
 * translated error into the subscriber. Subclasses can add headers by overriding getHeaders.
 */
package com.lanrovan.lib.extension.remote.protocol;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanrovan.lib.extension.remote.protocol.msgpack.MsgPackSerialization;
import com.lanrovan.lib.extension.remote.protocol.msgpack.ResultHelper;
import com.lanrovan.lib.extension.util.LogEx;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.ByteArrayRequestBuilder;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class BaseRemoteClient {
    /**
     * Shared by request and InternalResponseParser, so one format encodes requests and decodes
     * responses; the content type sent also comes from it.
     */
    ISerialization serialization = new MsgPackSerialization();

    /**
     * Default of null, passed straight to the builder and the debug log.
     */
    protected Map<String,String> getHeaders(){
        return null;
    }


    public class RxErrorListener extends WacErrorListener{
        private final Subscriber subscriber;

        public RxErrorListener(Subscriber subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onErrorResponse(WacError wacError) {
            if (LogEx.enabled) {
                LogEx.log("BaseRemoteClient", "request failed", wacError);
            }

            // The raw Volley error is translated by ResultHelper before reaching the subscriber,
            // which then also gets onCompleted.
            Throwable ex = ResultHelper.translateError(wacError.getVolleyError());
            subscriber.onError(ex);
            subscriber.onCompleted();
        }
    }

    public class RxResponseListener<T> implements Response.Listener<T>{
        private final Subscriber<? super T> subscriber;

        public RxResponseListener(Subscriber<? super T> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onResponse(T response) {
            if (LogEx.enabled) {
                LogEx.log("BaseRemoteClient", "response obj:" + response);
            }

            // One value per request, followed directly by completion.
            subscriber.onNext(response);
            subscriber.onCompleted();
        }
    }


    public class InternalResponseParser<RESPONSE> implements ResponseParser{

        private Class<RESPONSE> responseClass;
        public InternalResponseParser(Class<RESPONSE> tClass) {
            this.responseClass = tClass;
        }

        @Override
        public Response<RESPONSE> parse(NetworkResponse networkResponse) {
            if (LogEx.enabled) {
                // The body is turned into text with the platform default charset, only for debug
                // output.
                LogEx.log("BaseRemoteClient", "response body:" + new String(networkResponse.data));
            }

            Response<RESPONSE> responseResult;
            // Only 200 counts as success; any other status, even another 2xx, becomes an error
            // whose message includes the status code.
            if(networkResponse.statusCode==200){
                try{
                    RESPONSE response = serialization.deserialize(networkResponse.data, responseClass);
                    // Cache metadata comes from the response headers through HttpHeaderParser.
                    responseResult = Response.success(response,
                            HttpHeaderParser.parseCacheHeaders(networkResponse));
                }catch (Throwable t){
                    // Any decoding failure, Errors included, is returned as an error Response
                    // wrapped in ParseError rather than thrown out of the parser.
                    responseResult = Response.error(new ParseError(t));
                }
            }
            else{
                responseResult = Response.error(new VolleyError("服务器返回未知状态码 " + networkResponse.statusCode + " ，无法解析！"));
            }

            return responseResult;
        }
    }

    /**
     * POSTs requestObject, serialized, to url on the default queue. The observable emits the
     * decoded responseClass object, or the translated error. Each retry waits longer.
     */
    public <T> Observable<T> request(final String url, final Object requestObject, final Class<T> responseClass,
                                     final int timeoutMs, final int maxRetries) {
        // Captured because inside the anonymous OnSubscribe, this refers to that object, not the
        // client.
        final BaseRemoteClient client = this;
        // Work starts per subscription: each subscriber triggers its own serialization and network
        // request.
        return Observable.create(new Observable.OnSubscribe() {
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
                try {
                    reqData = client.serialization.serialize(requestObject);
                    if (LogEx.enabled) {
                        LogEx.log("BaseRemoteClient", "request body:" + new String(reqData));
                    }
                } catch (Throwable e) {
                    subscriber.onError(e);
                    return;
                }
                // Retry example with Volley's default multiplier of 1: timeoutMs 5000 and
                // maxRetries 2 give attempts timed out at 5000, 10000 and 20000 ms.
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

                // Adding the built request to the shared default queue sends it; results come back
                // through the listeners set above.
                VolleyTools.getDefaultRequestQueue().add(requestBuilder.build());
            }
        });
    }

}
