/*
 * Builder for StringRequest2 transfers that defaults to GET with a 20-second timeout, no retries
 * and normal priority. build copies every field onto a new request, replaces null headers with an
 * empty map and always disables caching.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;

import java.util.Collections;
import java.util.Map;

public class StringRequestBuilder {
    protected String downloadPath;
    protected boolean resume;
    protected int method;
    protected String url;
    protected RetryPolicy retryPolicy;
    protected byte[] body;
    protected Object tag;
    protected Request.Priority priority;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected String contentType;
    protected ProgressListener<String> progressListener;
    protected Response.Listener<String> listener;
    protected ErrorListener errorListener;

    public StringRequestBuilder() {
        this.method = Request.Method.GET;
        this.retryPolicy = new DefaultRetryPolicy(20 * 1000, 0, 1.2f);
        this.priority = Request.Priority.NORMAL;
    }

    public StringRequestBuilder setListener(Response.Listener<String> listener)
    {
        this.listener = listener;
        return this;
    }

    public StringRequestBuilder setErrorListener(ErrorListener errorListener)
    {
        this.errorListener = errorListener;
        return this;
    }

    public StringRequestBuilder setUrl(String url)
    {
        this.url = url;
        return this;
    }

    public StringRequestBuilder setDownloadPath(String path) {
        this.downloadPath = path;
        return this;
    }

    public final Request<String> build() {
        // The empty map is stored back in the builder, so later builds see it instead of null.
        if (null == headers) headers = Collections.emptyMap();
        // StandardRequestQueue rejects StringRequest2, so the built request has to be added to
        // VolleyTools.getIdleQueue.
        StringRequest2 request = new StringRequest2(method, url, errorListener);
        // With resume on, the request's Range header depends on the length of the downloadPath
        // file at the time headers are prepared.
        request.setResume(resume);
        request.setDownloadPath(downloadPath);
        request.setListener(listener);
        request.setPriority(priority);
        request.setHeaders(headers);
        request.setTag(tag);
        request.setRetryPolicy(retryPolicy);
        // The built request never uses Volley's response cache.
        request.setShouldCache(false);
        request.setProgressListener(progressListener);
        request.setParams(params);
        request.setBody(body);
        // A null content type lets the request fall back to BaseRequest's default.
        request.setBodyContentType(contentType);
        return request;
    }
}
