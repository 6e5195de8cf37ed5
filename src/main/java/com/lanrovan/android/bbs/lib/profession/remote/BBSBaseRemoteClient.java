/*
 * Wraps Volley HTTP requests (form POST, GET with a query string, JSON-body POST) in RxJava
 * Observables. Each Observable queues one request per subscription on the io scheduler and
 * delivers results on the Android main thread. Every request builder gets an RxResponseListener
 * and an RxErrorListener bound to the same subscriber. A success emits the body string and
 * completes. A failure is first mapped by convertError to a VolleyError with a short message key,
 * then emitted as an error. The class also keeps a lazily built ImageLoader and one Gson instance,
 * and has helpers that turn a JSON "code" field or a Throwable into an exception or a user-facing
 * message.
 */
package com.lanrovan.android.bbs.lib.profession.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.lanrovan.android.bbs.R;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSLogUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSUrlUtils;
import com.lanrovan.lib.extension.remote.TimeoutErrorEx;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.builder.ByteArrayRequestBuilder;
import com.lanrovan.lib.wacvolley.builder.FromRequestBuilder;
import com.lanrovan.lib.wacvolley.builder.UrlQueryRequestBuilder;
import com.lanrovan.lib.wacvolley.cache.WacImageCache;
import com.lanrovan.lib.wacvolley.toolbox.MaintenanceUtils;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 为各业务http数据解析提供基础能力
 */

public class BBSBaseRemoteClient {

    /**
     * Built on the first call and reused afterwards. It shares the default request queue that GET
     * and JSON POST requests also use, and the WacImageCache singleton.
     */
    public static ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(VolleyTools.getDefaultRequestQueue(), WacImageCache.getInstance());
        }
        return imageLoader;
    }

    /**
     * Stays null until getImageLoader is first called.
     */
    private static ImageLoader imageLoader;

    private static final String logTag = BBSBaseRemoteClient.class.getSimpleName();

    protected static Gson getGson() {
        return gson;
    }

    /**
     * The single Gson instance, shared by getGson and InternalResponseParser.deserialize.
     */
    private static final Gson gson = new Gson();

    /**
     * 检查http返回结果
     *
     * @param responseResult 已返回的json数据
     */
    protected static void checkResponseCode(String responseResult) {
        // The body is parsed into an error object up front. Code 0 means success. Any other value
        // throws, including -1 when "code" is missing or the body is not JSON. Example:
        // {"code":3,"message":"x"} throws a BBSRemoteCodeError whose message is "x".
        BBSRemoteCodeError error = new BBSRemoteCodeError(responseResult);
        if (error.getCode() != 0) {
            throw error;
        }
    }

    /**
     * A null throwable, or one that is neither a VolleyError nor a BBSRemoteCodeError, yields an
     * empty string. Any VolleyError becomes a localized hint: AuthFailureError picks the
     * no-network text, and every other VolleyError picks the generic network-error text. Because
     * convertError turns a "No authentication" NoConnectionError into an AuthFailureError, that
     * case also shows the no-network hint.
     */
    public static String getErrorMessage(Context context, Throwable throwable) {
        String errMsg = "";
        if (throwable == null) {
            errMsg = "";
        } else if (throwable instanceof VolleyError) {
            errMsg = context.getResources().getString(
                    throwable instanceof AuthFailureError ? R.string.bbs_hint_no_network
                            : R.string.bbs_hint_net_error);
        } else if (throwable instanceof BBSRemoteCodeError) {
            BBSRemoteCodeError remoteCodeError = (BBSRemoteCodeError) throwable;
            errMsg = remoteCodeError.getMessage();

        }
        return errMsg;
    }


    /**
     * 异步获取bitmap。
     *
     * @param url        图片的url
     * @param subscriber rx线程连接器
     */
    private static void loadBitmap(String url, Subscriber<? super Bitmap> subscriber) {
        // A null or empty url fails at once, without touching the image loader.
        if (TextUtils.isEmpty(url)) {
            subscriber.onError(new Exception("url不能为空"));
        } else {
            // A response that carries a null bitmap is reported through onError. A non-null bitmap
            // is emitted and the stream completes.
            getImageLoader().get(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() == null) {
                        subscriber.onError(new Exception("获取到的bitmap为空"));
                    } else {
                        subscriber.onNext(response.getBitmap());
                        subscriber.onCompleted();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    subscriber.onError(error);
                }
            });
        }
    }


    /**
     * post form 网络请求,返回字符串
     *
     * @param path      请求链接
     * @param headers   header
     * @param params    表单key-value
     * @return 网络请求结果
     */
    protected static Observable<String> postFormObservable(final String path, final Map<String, String> headers, final Map<String, String> params) {
        // Nothing is sent until subscription. Each subscription queues a new request on an io
        // thread, and the emitted String or error arrives on the main thread.
        return Observable.create((Observable.OnSubscribe<String>)
                subscriber ->
                        doPostForm(headers, params, path, subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike GET and JSON POST, this goes on the heavy-traffic queue and sets no explicit retry
     * policy. It parses with parseNetworkResponse instead of InternalResponseParser.
     */
    private static void doPostForm(Map headers, Map params, String path, Subscriber<? super String> subscriber) {
        FromRequestBuilder<String> builder = new FromRequestBuilder<>();
        builder.setErrorListener(new RxErrorListener(subscriber));
        builder.setResponseListener(new RxResponseListener<>(subscriber));
        builder.setHeaders(headers);
        builder.setParser(BBSBaseRemoteClient::parseNetworkResponse);
        builder.setMethod(Request.Method.POST);
        builder.setParams(params);
        builder.setUrl(path);
        VolleyTools.getHeavyTrafficQueue().add(builder.build());
    }

    /**
     * Only status 200 succeeds, and its body is returned as a String with cache headers parsed
     * from the response. Any other status, for example 204, becomes a VolleyError naming the code,
     * which RxErrorListener then passes through convertError.
     */
    private static Response parseNetworkResponse(NetworkResponse response) {
        // The whole body is logged before the status check, so failed responses are logged as
        // well.
        BBSLogUtils.logDebug(logTag, "response body:" + new String(response.data));
        Response parseResponse;
        if (response.statusCode != 200) {
            parseResponse = Response.error(new VolleyError("服务器返回未知状态码 " + response.statusCode + " ，无法解析！"));
        } else {
            try {
                // new String(byte[]) decodes with the platform default charset, not with the
                // charset in the response headers.
                String parsed = new String(response.data);
                parseResponse = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));

            } catch (Throwable e) {
                parseResponse = Response.error(new ParseError(e));
            }
        }
        return parseResponse;
    }

    /**
     * get请求,参数拼接在请求url中，返回字符串
     *
     * @param path      请求链接
     * @param headers   header
     * @param parameter 请求参数
     * @return 网络请求结果
     */
    protected static Observable<String> getQueryObservable(final String path, final Map<String, String> headers, final Map<String, String> parameter) {
        // Same threading and per-subscription behaviour as postFormObservable. Here the parameters
        // go into the URL query string.
        return Observable.create((Observable.OnSubscribe<String>)
                subscriber -> {
                    doGetQuery(path, parameter, headers, subscriber);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static void doGetQuery(String path, Map parameter, Map headers, Subscriber<? super String> subscriber) {
        // Only the path is logged; the query parameters added by the builder do not appear in it.
        BBSLogUtils.logDebug(logTag, "request url:" + path);
        UrlQueryRequestBuilder<String> builder = new UrlQueryRequestBuilder<>();

        // DefaultRetryPolicy(5000, 0, 1f) means a 5 second timeout, zero retries and backoff 1, so
        // a single attempt is made.
        builder.setQueryParams(parameter)
                .setHttpPath(path)
                .setErrorListener(new RxErrorListener(subscriber))
                .setResponseListener(new RxResponseListener<>(subscriber))
                .setParser(new InternalResponseParser<>(String.class))
                .setHeaders(headers)
                .setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        VolleyTools.getDefaultRequestQueue().add(builder.build());
    }


    /**
     * post json字符串请求，参数拼接在请求url中，返回字符串
     *
     * @param path       请求链接
     * @param headers    header
     * @param parameters 请求参数，拼接进链接中
     * @param jsonBody   post请求的body
     * @return 网络请求结果
     */
    protected static Observable<String> postJsonObservable(final String path, final Map<String, String> headers, final Map<String, String> parameters, final String jsonBody) {
        return Observable.create((Observable.OnSubscribe<String>)
                subscriber -> {
                    doPostJson(path, headers, jsonBody, parameters, subscriber);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A null or empty jsonBody is sent as a zero-length body. The parameters are appended to the
     * URL by BBSUrlUtils.appendParams.
     */
    static void doPostJson(String path, Map headers, String jsonBody, Map parameters, Subscriber<? super String> subscriber) {
        BBSLogUtils.logDebug(logTag, "request url:" + path);
        BBSLogUtils.logDebug(logTag, "request headers:" + headers);
        BBSLogUtils.logDebug(logTag, "request body:" + jsonBody);

        ByteArrayRequestBuilder<String> builder = new ByteArrayRequestBuilder<>();
        byte[] body;
        if (TextUtils.isEmpty(jsonBody)) {
            body = new byte[0];
        } else {
            // getBytes() encodes with the platform default charset.
            body = jsonBody.getBytes();
        }

        builder.setBodyContentType("application/json")
                .setBody(body)
                .setUrl(BBSUrlUtils.appendParams(path, parameters))
                .setMethod(Request.Method.POST)
                .setErrorListener(new RxErrorListener(subscriber))
                .setResponseListener(new RxResponseListener<>(subscriber))
                .setParser(new InternalResponseParser<>(String.class))
                .setHeaders(headers)
                .setRetryPolicy(new DefaultRetryPolicy(5000,
                        0,
                        1f));//默认不重试
        VolleyTools.getDefaultRequestQueue().add(builder.build());
    }

    /**
     * Bridges a Volley success to the Rx subscriber: it emits the parsed value once and then
     * completes, so each Observable produces at most one item.
     */
    static class RxResponseListener<T> implements Response.Listener<T> {
        private final Subscriber<? super T> subscriber;

        RxResponseListener(Subscriber<? super T> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onResponse(T response) {
            BBSLogUtils.logDebug(logTag, "response obj:" + response);
            subscriber.onNext(response);
            subscriber.onCompleted();
        }
    }


    /**
     * Bridges a Volley failure to the Rx subscriber. The error is mapped with convertError before
     * onError is called.
     */
    static class RxErrorListener extends WacErrorListener {
        private final Subscriber subscriber;

        RxErrorListener(Subscriber subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onErrorResponse(WacError error) {
            BBSLogUtils.logErrorWithThrowable(logTag, "request failed", error);
            // Anything thrown by the subscriber's onError is swallowed, for example when the
            // subscriber has no error handler, so control returns normally to Volley.
            try {
                subscriber.onError(convertError(error.getVolleyError()));
            } catch (Throwable e) {
                //NOOP
            }
            subscriber.onCompleted();
        }

        /**
         * Maps Volley error types to new errors that carry short message keys. Test order matters
         * because NoConnectionError extends NetworkError: it must be checked first, or it would
         * always get the generic connect-failed key. A null input returns null, and subclasses not
         * listed pass through unchanged.
         */
        static VolleyError convertError(VolleyError volleyError) {

            VolleyError volleyError1;

            if (volleyError == null) {
                volleyError1 = null;
            } else if (volleyError instanceof TimeoutError) {
                volleyError1 = new TimeoutErrorEx("server_connect_timeout");
            } else if (volleyError instanceof AuthFailureError) {
                volleyError1 = new AuthFailureError("server_auth_failed");
            } else if (volleyError instanceof ServerError) {
                ServerError server_error_response = (ServerError) volleyError;
                // For a maintenance response, the message becomes the maintenance content
                // extracted by MaintenanceUtils instead of a fixed key.
                if (MaintenanceUtils.isMaintenance(server_error_response)) {
                    volleyError1 = new VolleyError(MaintenanceUtils.getMaintenanceContent(server_error_response));
                } else {
                    volleyError1 = new VolleyError("server_error_response");
                }
            } else if (volleyError instanceof NoConnectionError) {
                // A no-connection error whose message contains "No authentication" is treated as
                // an auth failure. In getErrorMessage it then shows the no-network hint.
                if (volleyError.getMessage() != null && volleyError.getMessage().contains("No authentication")) {
                    volleyError1 = new AuthFailureError("server_auth_failed");
                } else {
                    volleyError1 = new VolleyError("server_connect_failed");
                }
            } else if (volleyError instanceof NetworkError) {
                volleyError1 = new VolleyError("server_connect_failed");
            } else if (volleyError instanceof ParseError) {
                // server parse error
                volleyError1 = new VolleyError("server_parse_response_failed");
            } else {
                volleyError1 = volleyError;
            }

            return volleyError1;
        }
    }

    /**
     * Accepts only status 200 and deserializes the body into clazz. Anything thrown while
     * deserializing becomes a ParseError, which convertError rewrites to
     * "server_parse_response_failed".
     */
    static class InternalResponseParser<T> implements ResponseParser<T> {

        private Class<T> clazz;

        InternalResponseParser(Class<T> clazz) {
            this.clazz = clazz;
        }

        @Override
        public Response<T> parse(NetworkResponse networkResponse) {
            BBSLogUtils.logDebug(logTag, "response body:" + new String(networkResponse.data));

            Response<T> responseObj;
            if (networkResponse.statusCode != 200) {
                responseObj = Response.error(new VolleyError("服务器返回未知状态码 " + networkResponse.statusCode + " ，无法解析！"));
            } else {
                try {
                    T result = deserialize(networkResponse.data, clazz);
                    responseObj = Response.success(result, HttpHeaderParser.parseCacheHeaders(networkResponse));
                } catch (Throwable e) {
                    responseObj = Response.error(new ParseError(e));
                }
            }

            return responseObj;
        }

        // 非String类型时，以其父类的类型参数构造泛型类型后交给Gson解析
        static <R> R deserialize(byte[] data, Class<R> clazz) {
            // With clazz String.class the raw body is returned, and this is the only path the
            // requests here use. Otherwise the type arguments are the superclass's declared type
            // variables, not resolved types. For a class extending Base<T> this builds clazz<T>.
            // If clazz is an interface, getSuperclass() is null and the resulting exception
            // becomes a ParseError in parse.
            String json = new String(data);

            Object result;

            if (clazz.equals(String.class)) {
                result = json;
            } else {
                Type type = newParameterizedType(clazz, clazz.getSuperclass().getTypeParameters());
                result = gson.fromJson(json, type);
            }

            // The cast is unchecked, so a type mismatch only appears where the caller uses the
            // value.
            @SuppressWarnings("unchecked")
            R r = (R) result;
            return r;
        }

        /**
         * A minimal ParameterizedType with no owner type. It does not override equals or hashCode,
         * so instances compare by identity.
         */
        static ParameterizedType newParameterizedType(final Class raw, final Type... args) {
            return new ParameterizedType() {

                @Override
                public Type getRawType() {
                    return raw;
                }

                @Override
                public Type[] getActualTypeArguments() {
                    return args;
                }

                @Override
                public Type getOwnerType() {
                    return null;
                }
            };
        }
    }

    /**
     * Carries a business error code parsed from a response body. The constructor argument is the
     * body itself, which is kept in responseBody.
     */
    public static class BBSRemoteCodeError extends RuntimeException {
        private String message;
        private int code;
        private String responseBody;

        public BBSRemoteCodeError(String message) {
            this.responseBody = message;
            try {
                JSONObject result = new JSONObject(message);
                // A missing "code" gives -1. The message falls back from "message" to "error" to
                // "未知错误". Example: {"code":0} gives code 0 and message "未知错误". A body that is not
                // JSON gives code -1 and "JSON解析失败".
                code = result.optInt("code", -1);
                this.message = result.optString("message", result.optString("error", "未知错误"));
            } catch (JSONException e) {
                e.printStackTrace();
                this.code = -1;
                this.message = "JSON解析失败";
            }
        }

        public int getCode() {
            return code;
        }


        /**
         * The constructor passes no message to RuntimeException. When the parsed message is empty,
         * for example {"message":""}, this falls back to the superclass and returns null.
         */
        @Override
        public String getMessage() {
            if (TextUtils.isEmpty(message)) {
                return super.getMessage();
            } else {
                return message;
            }
        }
    }


}
