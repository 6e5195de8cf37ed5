/*
 * Collects per-request settings through chainable setters and turns them into an InternalRequest
 * whose error listener handles two server error codes before the caller's listener sees them.
 * Subclasses supply the method and URL, and may override createRequest or buildInternal. Error
 * 5004 opens the login link and then reports the error; 5005 subscribes to a token-refresh
 * observable and, when it completes, builds the request again from this builder and adds it to the
 * default queue, reporting the original error only if the refresh fails or is unavailable.
 * Defaults are a 10 s timeout with no retries, NORMAL priority and caching off.
 */
package com.lanrovan.lib.wacvolley.builder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.link.UrlDistributorHelper;
import com.lanrovan.lib.link.result.ObservableResultData;
import com.lanrovan.lib.wacvolley.VolleyTools;
import com.lanrovan.lib.wacvolley.toolbox.InternalRequest;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

/**
 * 普通请求的Builder
 *
 * @param <T> 最终返回数据的类型
 */
public abstract class RequestBuilder<T> {

    /**
     * 10000 ms initial timeout, 0 retries and backoff multiplier 1.0, so a failed attempt is
     * reported at once.
     */
    protected RetryPolicy retryPolicy = new DefaultRetryPolicy(10 * 1000, 0, 1.0f);
    protected Map<String, String> headers;
    protected Response.Listener<T> responseListener;
    protected Request.Priority priority = Request.Priority.NORMAL;
    protected Object tag;
    /**
     * Off by default, so responses are stored in the queue's disk cache only when asked.
     */
    protected boolean shouldCache = false;

    private ResponseParser<T> parser;
    private WacErrorListener errorListener;

    public RequestBuilder() {
    }

    /**
     * 设置Tag
     */
    public RequestBuilder<T> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 设置Response Listener
     */
    public RequestBuilder<T> setResponseListener(Response.Listener<T> responseListener) {
        this.responseListener = responseListener;
        return this;
    }

    /**
     * 需要返回数据类型，请赋对应此类型的Parser
     */
    public RequestBuilder<T> setParser(ResponseParser<T> parser) {
        this.parser = parser;
        return this;
    }

    /**
     * 设置io等的重试策略
     */
    public RequestBuilder<T> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public RequestBuilder<T> setPriority(Request.Priority priority) {
        this.priority = priority;
        return this;
    }

    public RequestBuilder<T> setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    public RequestBuilder<T> setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public RequestBuilder<T> addHeader(String key, String value) {
        // Creates the map on first use; if setHeaders supplied a map, entries go into that same
        // map.
        if (headers == null) {
            headers = new HashMap<>();
        }

        headers.put(key, value);
        return this;
    }

    /**
     * Returns a Request.Method constant; read once per build.
     */
    protected abstract int getMethod();

    public abstract String getUrl();

    public RequestBuilder<T> setErrorListener(WacErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public Response.Listener<T> getResponseListener() {
        return this.responseListener;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public ResponseParser<T> getParser() {
        return parser;
    }


    /**
     * Final so every build goes through buildInternal; with the default createRequest each call
     * makes a new request.
     */
    public final Request<T> build() {
        return buildInternal();
    }

    //所有子Builder可以精细化控制自己谨慎的地方。。。。
    protected InternalRequest<T> buildInternal() {
        //构造最终的Request
        InternalRequest<T> req = createRequest(getMethod(), getUrl(), new WacErrorListener() {
            @Override
            public void onErrorResponse(final WacError error) {
                // The login link is opened with the SDK context before the caller hears of the
                // error.
                if (error.getErrCode() == 5004) {
                    // 打开登录页，再回调错误
                    UrlDistributorHelper.openLink(SDKManager.getInstance().getContext(), "lanrovan://login", null);
                    if (RequestBuilder.this.errorListener != null) {
                        RequestBuilder.this.errorListener.onErrorResponse(error);
                    }
                } else if (error.getErrCode() == 5005) {
                    // 刷新token成功后重新发起请求
                    ObservableResultData data = UrlDistributorHelper.getObservableResult(
                            SDKManager.getInstance().getContext(), "get://refreshToken", null);
                    // Without a refresh observable the 5005 error is reported like any other.
                    if (data != null && data.observable != null) {
                        // onNext values are ignored; only completion or error matters.
                        data.observable.subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                                // Rebuilds from the builder's current state, so setter changes
                                // since the first build apply; the retry goes to the default queue
                                // and passes through this same error handling.
                                VolleyTools.getDefaultRequestQueue().add(RequestBuilder.this.buildInternal());
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (RequestBuilder.this.errorListener != null) {
                                    // A failed refresh reports the original 5005 error, not the
                                    // refresh error.
                                    RequestBuilder.this.errorListener.onErrorResponse(error);
                                }
                            }

                            @Override
                            public void onNext(Object o) {

                            }
                        });
                    } else {
                        if (RequestBuilder.this.errorListener != null) {
                            RequestBuilder.this.errorListener.onErrorResponse(error);
                        }
                    }
                } else {
                    if (RequestBuilder.this.errorListener != null) {
                        RequestBuilder.this.errorListener.onErrorResponse(error);
                    }
                }
            }
        });
        // getParser is overridable, so a subclass can supply a default parser here.
        req.setParser(getParser());
        req.setResponseListener(responseListener);
        req.setPriority(priority);
        req.addHeaders(headers);
        req.setTag(tag);
        req.setRetryPolicy(retryPolicy);
        req.setShouldCache(shouldCache);

        return req;
    }

    /**
     * The request that build() configures; builders of other request types return their own.
     */
    protected InternalRequest<T> createRequest(int method, String url, WacErrorListener errorListener) {
        return new InternalRequest<T>(method, url, errorListener);
    }

}
