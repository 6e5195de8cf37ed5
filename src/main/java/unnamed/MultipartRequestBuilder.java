/*
 * Collects settings and parts for a multipart upload and turns them into a MultipartRequest in
 * build. Setters change this builder and return it for chaining. Text, file and stream parts go
 * straight into one MultipartBody, which build hands to the request as it is, so requests built
 * twice from one builder share that body.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

public class MultipartRequestBuilder<T> {
    /**
     * Stays at the int default 0 unless setMethod is called, and 0 is GET in Volley's
     * Request.Method.
     */
    protected int method;
    protected MultipartBody multipartBody;
    protected String url;
    protected String encoding;
    protected RetryPolicy retryPolicy;
    protected Object tag;
    protected Request.Priority priority;
    protected Map<String, String> params;
    protected boolean shouldCache;
    protected ResponseParser<T> parser;
    protected ProgressListener<T> progressListener;
    protected Response.Listener<T> listener;
    protected ErrorListener errorListener;

    public MultipartRequestBuilder() {
        this.encoding = "utf-8";
        // 60-second socket timeout and no retries; with zero retries the 1.2 backoff multiplier
        // never applies.
        this.retryPolicy = new DefaultRetryPolicy(60 * 1000, 0, 1.2f);
        this.priority = Request.Priority.NORMAL;
        this.shouldCache = false;
        multipartBody = new MultipartBody();
    }

    public MultipartRequestBuilder<T> setListener(Response.Listener<T> listener)
    {
        this.listener = listener;
        return this;
    }

    public MultipartRequestBuilder<T> setParser(ResponseParser<T> parser)
    {
        this.parser = parser;
        return this;
    }

    public MultipartRequestBuilder<T> setParams(Map<String, String> params)
    {
        this.params = params;
        return this;
    }

    public MultipartRequestBuilder<T> setErrorListener(ErrorListener errorListener)
    {
        this.errorListener = errorListener;
        return this;
    }

    public MultipartRequestBuilder<T> setUrl(String url)
    {
        this.url = url;
        return this;
    }

    public MultipartRequestBuilder<T> setMethod(int method) {
        this.method = method;
        return this;
    }

    public MultipartRequestBuilder<T> addTextPart(String name, String value)
    {
        multipartBody.addTextPart(name, value);
        return this;
    }

    public MultipartRequestBuilder<T> addFilePart(String name,
                                                  File value, String fileName)
    {
        multipartBody.addFilePart(name, value, fileName);
        return this;
    }

    public MultipartRequestBuilder<T> addFilePart(String name,
                                                  File value, String fileName, String contentTypeHeader)
    {
        multipartBody.addFilePart(name, value, fileName, contentTypeHeader);
        return this;
    }

    public MultipartRequestBuilder<T> addStreamPart(String name,
                                                    String filename, InputStream in, String contentType)
    {
        multipartBody.addStreamPart(name, filename, in, contentType);
        return this;
    }


    /**
     * Final, so subclasses can shape the built request only through the fields; every field,
     * including a null listener or parser, is copied onto the new request.
     */
    public final Request<T> build() {
        // A null params map is replaced by an empty one, and that empty map is stored back into
        // this builder before it is handed to the request.
        if (null == params) params = Collections.emptyMap();
        // StandardRequestQueue refuses MultipartRequest, so the built request has to be added to
        // VolleyTools.getIdleQueue.
        MultipartRequest<T> request = new MultipartRequest<T>(method, url, errorListener);
        request.setEncoding(encoding);
        request.setParser(parser);
        request.setListener(listener);
        request.setPriority(priority);
        request.setParams(params);
        request.setTag(tag);
        request.setRetryPolicy(retryPolicy);
        request.setShouldCache(shouldCache);
        request.setProgressListener(progressListener);
        request.setMultipartBody(multipartBody);
        return request;
    }
}
