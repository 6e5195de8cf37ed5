/*
 * Static HTTP helpers built on Volley that turn a request into an Observable2 of the response body
 * text. postRequest and getRequest build the request inside the observable's call callback. There,
 * doPostRequest or doGetRequest attach a response listener and an error listener that both report
 * to the same subscriber, then add the request to a Volley queue. Status 200 bodies pass through
 * as strings, while other statuses and failures become VolleyErrors that convertError maps to
 * short key strings. checkError and ApiException read the server's JSON code field so callers can
 * throw when it is not 0.
 */
package unnamed;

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

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpApi {

    private static final String TAG = HttpApi.class.getSimpleName();

    /**
     * Shared converter that JsonResponseParser.fromJson uses for every target type other than
     * String.
     */
    private static final JsonConverter gson = new JsonConverter();

    private static ImageLoader imageLoader;

    protected static JsonConverter getGson() {
        return gson;
    }

    /**
     * Created on the first call from the request queue and the disk image cache, then reused by
     * later calls.
     */
    public static ImageLoader getImageLoader() {
        if (imageLoader == null)
            imageLoader = new ImageLoader(VolleyTools.getRequestQueue(), DiskImageCache.getInstance());
        return imageLoader;
    }

    protected static Observable2<String> postRequest(final String url, final Map<String, String> headers,
                                                     final Map<String, String> params) {
        Observable2<String> observable = Observable2.a(new Observable2.a<String>() {
            @Override
            public void call(final Subscriber2<? super String> subscriber) {
                doPostRequest(headers, params, url, subscriber);
            }
        });

        return observable.b(bdj.a()).a(bdj.a());
    }

    /**
     * POST requests go to the idle queue from VolleyTools, while doGetRequest uses the main
     * request queue. Parsing goes through parseNetworkResponse, which keeps the body as text.
     */
    private static void doPostRequest(Map headers, Map params, String url, Subscriber2<? super String> subscriber) {
        ParamsRequestBuilder<String> apaBuilder = new ParamsRequestBuilder<String>();
        apaBuilder.a(new RxErrorListener(subscriber));
        apaBuilder.a(new RxResponseListener<String>(subscriber));
        apaBuilder.b(headers);
        apaBuilder.a(new ResponseParser<String>() {
            @Override
            public Response<String> parse(NetworkResponse response) {
                return parseNetworkResponse(response);
            }
        });
        apaBuilder.a(Request.Method.POST);
        apaBuilder.a(params);
        apaBuilder.a(url);
        Request<String> post = apaBuilder.e();
        VolleyTools.getIdleQueue().add(post);
    }

    /**
     * Only status 200 counts as success, so any other code, including another 2xx code such as
     * 204, becomes a VolleyError that names the code. The body bytes are decoded with the platform
     * default charset, and the cache headers are kept for Volley's cache.
     */
    private static Response parseNetworkResponse(NetworkResponse response) {
        LogUtil.a(TAG, "response body:" + new String(response.data));
        if (response.statusCode == 200) {
            try {
                String jsonString = new String(response.data);
                return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
            } catch (Throwable e) {
                return Response.error(new ParseError(e));
            }
        } else {
            return Response.error(new VolleyError("服务器返回未知状态码 " + response.statusCode + " ，无法解析！"));
        }
    }

    /**
     * Takes params before headers, the reverse of postRequest, so callers must pass the two maps
     * in this order.
     */
    protected static Observable2<String> getRequest(final String url,
                                                    final Map<String, String> params,
                                                    final Map<String, String> headers) {

        Observable2<String> observable = Observable2.a(new Observable2.a<String>() {
            @Override
            public void call(final Subscriber2<? super String> subscriber) {
                doGetRequest(url, headers, params, subscriber);
            }
        });

        return observable.b(bdj.a()).a(bdj.a());
    }

    private static void doGetRequest(String url, Map headers, Map params, Subscriber2<? super String> subscriber) {
        LogUtil.a(TAG, "request url:" + url);
        QueryUrlRequestBuilder<String> apeBuilder = new QueryUrlRequestBuilder<String>();
        // DefaultRetryPolicy(5000, 0, 1) allows one attempt with a 5000 ms timeout and no retries,
        // so a slow server fails with a TimeoutError that convertError maps to
        // server_connect_timeout. JsonResponseParser with String.class returns the raw body text.
        apeBuilder.a(headers)
                .a(url)
                .a(new RxErrorListener(subscriber))
                .a(new RxResponseListener<String>(subscriber))
                .a(new JsonResponseParser<String>(String.class))
                .b(params)
                .a(new DefaultRetryPolicy(5000, 0, 1));
        VolleyTools.getRequestQueue().add(apeBuilder.e());
    }

    /**
     * Any code other than 0 throws, including the -1 set when the code field is missing or the
     * text is not JSON. For example {"code":0} passes, while {"code":3,"message":"x"} throws an
     * ApiException whose message is x.
     */
    protected static void checkError(String json) {
        ApiException ex = new ApiException(json);
        if (ex.getCode() != 0) {
            throw ex;
        }
    }

    public static class ApiException extends RuntimeException {

        private int code;
        private String errorMessage;
        private String responseBody;

        public ApiException() {
            super();
        }

        public ApiException(String json) {
            super();
            this.responseBody = json;
            try {
                JSONObject obj = new JSONObject(json);
                code = obj.optInt("code", -1);
                // Uses message if present, otherwise error, otherwise a fixed default text.
                errorMessage = obj.optString("message", obj.optString("error", "未知错误"));
            } catch (JSONException e) {
                e.printStackTrace();
                code = -1;
                errorMessage = "JSON解析失败";
            }
        }

        public int getCode() {
            return this.code;
        }

        @Override
        public String getMessage() {
            // Both constructors call super() with no message, so for the no-arg constructor this
            // fallback returns null.
            if (TextUtils.isEmpty(errorMessage))
                return super.getMessage();

            return errorMessage;
        }

    }

    static class RxResponseListener<T> implements Response.Listener<T> {

        private final Subscriber2<? super T> subscriber;

        RxResponseListener(Subscriber2<? super T> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onResponse(T response) {
            // Emits exactly one value and then completes, because each Volley request yields a
            // single response.
            LogUtil.a(TAG, "response obj:" + response);
            subscriber.onNext(response);
            subscriber.onCompleted();
        }
    }

    static class RxErrorListener extends ErrorListener {

        private final Subscriber2 subscriber;

        RxErrorListener(Subscriber2 subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onErrorResponse(RequestError requestError) {
            LogUtil.a(TAG, "request failed", requestError);
            // Any exception thrown from onError is swallowed so that onCompleted is still called
            // afterwards.
            try {
                subscriber.onError(convertError(requestError.c()));
            } catch (Throwable ignore) {
            }
            subscriber.onCompleted();
        }

        /**
         * Order matters: Volley's NoConnectionError is a subclass of NetworkError, so it is tested
         * first to get its own handling. A NoConnectionError whose message contains No
         * authentication becomes an auth failure. Types not listed are returned unchanged, and
         * null stays null.
         */
        static VolleyError convertError(VolleyError error) {
            VolleyError result = null;

            if (error == null) {
                result = null;
            } else if (error instanceof TimeoutError) {
                result = new ConnectTimeoutError("server_connect_timeout");
            } else if (error instanceof AuthFailureError) {
                result = new AuthFailureError("server_auth_failed");
            } else if (error instanceof ServerError) {
                ServerError volleyServerError = (ServerError) error;
                if (ServerErrorHelper.a(volleyServerError)) {
                    result = new VolleyError(ServerErrorHelper.b(volleyServerError));
                } else {
                    result = new VolleyError("server_error_response");
                }
            } else if (error instanceof NoConnectionError) {
                if (error.getMessage() != null && error.getMessage().contains("No authentication")) {
                    result = new AuthFailureError("server_auth_failed");
                } else {
                    result = new VolleyError("server_connect_failed");
                }
            } else if (error instanceof NetworkError) {
                result = new VolleyError("server_connect_failed");
            } else if (error instanceof ParseError) {
                result = new VolleyError("server_parse_response_failed");
            } else {
                result = error;
            }

            return result;
        }
    }

    static class JsonResponseParser<T> implements ResponseParser<T> {

        private Class<T> clazz;

        JsonResponseParser(Class<T> clazz) {
            this.clazz = clazz;
        }

        /**
         * Same status rule as parseNetworkResponse, but the body goes through fromJson, and any
         * exception thrown while converting becomes a ParseError.
         */
        @Override
        public Response<T> parse(NetworkResponse response) {
            LogUtil.a(TAG, "response body:" + new String(response.data));
            if (response.statusCode == 200) {
                try {
                    T t = fromJson(response.data, clazz);
                    return Response.success(t, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Throwable e) {
                    return Response.error(new ParseError(e));
                }
            } else {
                return Response.error(new VolleyError("服务器返回未知状态码 " + response.statusCode + " ，无法解析！"));
            }
        }

        /**
         * For String.class the body text is returned as it is. For any other class, the target
         * type becomes a ParameterizedType whose raw type is cls and whose arguments are the type
         * variables declared by cls's superclass. When that superclass declares none, the argument
         * array is empty.
         */
        static <R> R fromJson(byte[] data, Class<R> cls) {
            String content = new String(data);
            R obj = null;
            if (cls.equals(String.class)) {
                obj = (R) content;
            } else {
                Type type = newParameterizedType(cls, cls.getSuperclass().getTypeParameters());
                obj = getGson().a(content, type);
            }
            return obj;
        }

        /**
         * Reports no owner type, so the result describes a top-level generic type.
         */
        static ParameterizedType newParameterizedType(Class rawType, final Type... typeArguments) {
            return new ParameterizedType() {
                @Override
                public Type getRawType() {
                    return rawType;
                }

                @Override
                public Type[] getActualTypeArguments() {
                    return typeArguments;
                }

                @Override
                public Type getOwnerType() {
                    return null;
                }
            };
        }
    }
}
