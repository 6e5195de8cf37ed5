/*
 * Base for builders that produce a ConfigurableRequest: subclasses supply the method and URL, and
 * createRequest copies the shared settings onto the request and wraps the caller's error listener.
 * The wrapper handles two server error codes before reporting. For 5004 it opens the login link.
 * For 5005 it asks the link opener for a token-refresh request and, once that completes, queues a
 * freshly built request.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;

import java.util.HashMap;
import java.util.Map;

public abstract class RequestBuilder<T> {
    protected RetryPolicy retryPolicy;
    protected Request.Priority priority;
    protected boolean shouldCache;
    protected Map<String, String> headers;
    protected Object tag;
    protected Response.Listener<T> listener;
    private ErrorListener errorListener;
    private ResponseParser<T> parser;

    protected RequestBuilder() {
        // 10-second timeout, zero retries, backoff multiplier 1.
        this.retryPolicy = new DefaultRetryPolicy(10 * 1000, 0, 1f);
        this.priority = Request.Priority.NORMAL;
        this.shouldCache = false;
    }

    public RequestBuilder<T> setListener(Response.Listener<T> listener) {
        this.listener = listener;
        return this;
    }

    public RequestBuilder<T> setParser(ResponseParser<T> parser) {
        this.parser = parser;
        return this;
    }

    public RequestBuilder<T> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public RequestBuilder<T> setPriority(Request.Priority priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Stores the caller's own map, so a later addHeader writes into that map.
     */
    public RequestBuilder<T> setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public RequestBuilder<T> addHeader(String key, String value) {
        if (this.headers == null) {
            this.headers = new HashMap<>();
        }
        this.headers.put(key, value);
        return this;
    }

    public RequestBuilder<T> setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public ResponseParser<T> getParser() {
        return this.parser;
    }

    /**
     * Final; subclasses customise the result by overriding createRequest, getMethod and getUrl.
     */
    public final Request<T> build() {
        return createRequest();
    }

    protected ConfigurableRequest<T> createRequest() {
        ConfigurableRequest<T> request = new ConfigurableRequest<>(getMethod(), getUrl(), new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                if (error.getErrorCode() == 5004) {
                    // open the login page, then still report the error
                    LinkOpener.openIntent(SdkManager.getInstance().getContext(), "lanrovan://login", null);
                    // The listener is still called after the login link opens; with a null
                    // listener the error is dropped.
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                } else if (error.getErrorCode() == 5005) {
                    // refresh the token and resend the request on success
                    RequestTarget requestTarget = LinkOpener.getRequestTarget(SdkManager.getInstance().getContext(), "get://refreshToken", null);
                    // If the link opener returns no target, or a target without a request, the
                    // original error goes straight to the listener.
                    if (requestTarget != null && requestTarget.request != null) {
                        requestTarget.request.subscribe(new Subscriber2<Object>() {
                            @Override
                            public void onCompleted() {
                                // createRequest is the overridable method, so a subclass override
                                // such as the JSON builder's adds its body again. The rebuilt
                                // request uses the builder's current field values and goes to the
                                // main queue.
                                VolleyTools.getRequestQueue().add(createRequest());
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed refresh reports the original request error, not the
                                // refresh failure.
                                if (errorListener != null) {
                                    errorListener.onErrorResponse(error);
                                }
                            }

                            @Override
                            public void onNext(Object o) {

                            }
                        });

                    } else {
                        if (errorListener != null) {
                            errorListener.onErrorResponse(error);
                        }
                    }
                } else {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                }
            }
        });
        // getParser is overridable, so a subclass can supply a default parser at this point.
        request.setParser(getParser());
        request.setListener(listener);
        request.setPriority(priority);
        request.setHeaders(headers);
        request.setTag(tag);
        request.setRetryPolicy(retryPolicy);
        request.setShouldCache(shouldCache);
        return request;
    }

    protected abstract int getMethod();

    public abstract String getUrl();
}
