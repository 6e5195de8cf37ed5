/*
 * Handles calls on service proxy interfaces as asynchronous HTTP RPCs. invoke builds the URL, lets
 * the callback's filters adjust the request around serialising the arguments into a signed POST
 * body, then enqueues it. ResponseReply decodes the reply into onSuccess or caught. invoke always
 * returns null, so results arrive only through the callback.
 */
package com.lanrovan.idl.client;

import com.lanrovan.idl.common.Retry;
import com.lanrovan.idl.service.ResultError;
import com.lanrovan.idl.service.ServiceKeyUtil;
import com.lanrovan.pack.factory.Cast;
import com.lanrovan.pack.factory.CastFactory;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class RpcCall implements InvocationHandler {

    private String appName;

    public RpcCall(String appName) {
        this.appName = appName;
    }

    @SuppressWarnings("unchecked")
    @Override public Object invoke(Object obj, Method method, Object[] args) {
        Class<?>[] parameterClazzs = method.getParameterTypes();

        // The callback must be the last declared parameter, e.g. find(String id, Callback<User>
        // cb); any other shape fails before a request is built.
        if (parameterClazzs.length == 0 || !Callback.class.isAssignableFrom(parameterClazzs[parameterClazzs.length - 1]))
            throw new IllegalArgumentException("RequestHandler should be the last parameter at: " + method.getName());

        final Callback<Object> callback = (Callback<Object>) args[parameterClazzs.length - 1];

        try {
            // Before-filters run on the bare builder so they can set headers such as "dt", which
            // writePack reads to pick the serialiser; after-filters see the final body and sign
            // header.
            callback.setRequestBuilder(HttpTransport.builder(url(method)));
            callback.getRequestFilterChain().filterBefore(callback);
            callback.setRequestBuilder(writePack(callback.getRequestBuilder(), args));
            callback.getRequestFilterChain().filterAfter(callback);
            call(callback.getRequestBuilder().build(), new ResponseReply(callback), method.isAnnotationPresent(Retry.class));
        } catch (Exception e) {
            // Failures from URL building, filters or serialisation never reach the proxy caller;
            // they go to caught with a null ResultError.
            callback.caught(null, e);
        }
        return null;
    }

    /**
     * Joins the app's location, the app name, the service domain derived from the interface's
     * simple name and the method name, using ServiceKeyUtil separators.
     */
    protected String url(final Method method) throws Exception {
        String endPoint = ServiceKeyUtil.getServiceDomainFromClass(method.getDeclaringClass().getSimpleName());
        if (appName == null) {
            throw new Exception("appName is null!");
        }
        StringBuilder sb = new StringBuilder();
        sb.append(RpcAppLocation.get(appName)).append(ServiceKeyUtil.PATH_START);
        sb.append(appName).append(ServiceKeyUtil.PATH_SEP);
        return sb.append(endPoint).append(ServiceKeyUtil.PATH_SEP)
            .append(method.getName()).toString();
    }

    protected Request.Builder writePack(Request.Builder request, Object[] oArgs) throws Exception {
        // When the callback is the only argument there is no body, and the builder keeps OkHttp's
        // default GET.
        if (oArgs == null || oArgs.length <= 1) {
            return request;
        }
        // All arguments except the trailing callback
        Object[] args = new Object[oArgs.length - 1];
        for (int i = 0; i < args.length; i++) {
            args[i] = oArgs[i];
        }

        // Trans-data
        Request httpRequest = request.build();
        Cast cast = CastFactory.getCast(httpRequest.header("dt"));
        byte[] byteData = cast.cast(args, false);
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), byteData);
        request.method("POST", body);

        // Checksum
        String url = httpRequest.urlString();
        int startPos = url.lastIndexOf("/r/");
        if (startPos == -1) {
            throw new Exception("request error");
        }
        byte[] partUrl = url.substring(startPos).getBytes();
        String md5 = MD5Util.checkSum(partUrl, byteData);
        if (md5 == null) {
            throw new Exception("request error");
        }
        request.addHeader("sign", md5);

        return request;
    }

    private void call(Request req, final ResponseReply rp, final boolean idempotent) {
        // A call cancelled before this point is never sent, and its callback is not notified.
        if (rp.callback.isCancel()) return;
        HttpTransport.ask(req, rp);
    }

    static class ResponseReply implements com.squareup.okhttp.Callback {

        protected final Callback<Object> callback;

        public ResponseReply(Callback<Object> callback) {
            this.callback = callback;
        }

        @Override public void onResponse(Response response) throws IOException {
            if (callback.isCancel()) return;

            // A 503 carrying X-Maintenance is reported as a fixed maintenance error without
            // reading the body.
            if (response.code() == 503 && response.header("X-Maintenance") != null) {
                callback.caught(new ResultError("503", "服务维护中，请稍后再试"), null);
                return;
            }

            Cast cast = CastFactory.getCastHasNull(response.header("dt"));
            byte[] bytes = response.body().bytes();
            try {
                if (response.isSuccessful()) {
                    // Void callbacks succeed without decoding the body; other types are decoded to
                    // the type captured by the callback.
                    if (callback.getType() == Void.class) {
                        callback.onSuccess(null);
                    } else {
                        callback.onSuccess(cast.cast(bytes, callback.getType()));
                    }
                } else if (cast != null) {
                    callback.caught((ResultError) cast.cast(bytes, ResultError.class), null);
                } else {
                    callback.caught(new ResultError(response.code() + "", bytes != null ? new String(bytes, "utf-8") : ""), null);
                }
            } catch (Exception e) {
                callback.caught(null, e);
            }
        }

        @Override public void onFailure(Request request, IOException e) {
            if (callback.isCancel()) return;
            callback.caught(null, e);
        }
    }
}
