package com.lanrovan.lib.extension.remote.protocol;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lanrovan.lib.extension.remote.protocol.msgpack.MsgPackSerialization;
import com.lanrovan.lib.extension.remote.protocol.msgpack.ResultHelper;
import com.lanrovan.lib.extension.util.LogEx;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.util.Map;

import rx.Subscriber;

public class BaseRemoteClient {
    /**
     * Encodes request bodies and decodes response bodies; both directions use MsgPack.
     */
    ISerialization serialization = new MsgPackSerialization();

    /**
     * Subclasses override this to add headers. The returned value, null included, goes straight to
     * the request builder.
     */
    protected Map<String,String> getHeaders(){
        return null;
    }


    public class RxErrorListener extends WacErrorListener{
        private final Subscriber subscriber;

        public RxErrorListener(Subscriber subscriber) {
            this.subscriber = subscriber;
        }

        /**
         * Converts the Volley error through ResultHelper, then calls onError followed by
         * onCompleted.
         */
        @Override
        public void onErrorResponse(WacError wacError) {
            if (LogEx.enabled) {
                LogEx.log("BaseRemoteClient", "request failed", wacError);
            }

            Throwable ex = ResultHelper.convertError(wacError.getVolleyError());
            subscriber.onError(ex);
            subscriber.onCompleted();
        }
    }

    public class RxResponseListener<T> implements Response.Listener<T>{
        private final Subscriber<? super T> subscriber;

        public RxResponseListener(Subscriber<? super T> subscriber) {
            this.subscriber = subscriber;
        }

        /**
         * Emits exactly one item, then calls onCompleted.
         */
        @Override
        public void onResponse(T response) {
            if (LogEx.enabled) {
                LogEx.log("BaseRemoteClient", "response obj:" + response);
            }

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
                // The body is turned into text with the platform default charset, so binary
                // MsgPack may log as unreadable text.
                LogEx.log("BaseRemoteClient", "response body:" + new String(networkResponse.data));
            }

            Response<RESPONSE> responseResult;
            if(networkResponse.statusCode==200){
                try{
                    RESPONSE response = serialization.deserialize(networkResponse.data, responseClass);
                    responseResult = Response.success(response,
                            HttpHeaderParser.parseCacheHeaders(networkResponse));
                }catch (Throwable t){
                    responseResult = Response.error(new ParseError(t));
                }
            }
            else{
                responseResult = Response.error(new VolleyError("服务器返回未知状态码 " + networkResponse.statusCode + " ，无法解析！"));
            }

            return responseResult;
        }
    }

}
