/*
 * Volley request that returns the response body as a String and can carry an explicit body,
 * content type, params and a resumable download path. When resume is on, prepareHeaders adds a
 * Range header based on the size of the file already at downloadPath. notifyProgress forwards
 * transfer counts to the progress listener. Setters return this for chaining, and the body getters
 * fall back to BaseRequest when no override was set.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class StringRequest2 extends BaseRequest {
    private Request.Priority priority;
    private Map<String, String> params;
    private byte[] body;
    private String bodyContentType;
    private ProgressListener<String> progressListener;
    private Response.Listener<String> listener;
    private String downloadPath;
    private boolean resume;

    @Override
    protected void deliverResponse(Object response) {
        // Assumes the delivered object is the String produced by parseNetworkResponse; any other
        // type fails the cast.
        notifyListener((String) response);
    }


    public StringRequest2(int method, String url, ErrorListener listener) {
        super(method, url, listener);
    }


    public String getDownloadPath() {
        return downloadPath;
    }

    public boolean isResume() {
        return resume;
    }


    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // An unsupported header charset falls back to the platform default charset instead of
            // failing the request.
            parsed = new String(response.data);
        }
        // Always reports success; the cache headers are still parsed, although
        // StringRequestBuilder turns caching off.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    protected void notifyListener(String t) {
        if (listener != null) {
            listener.onResponse(t);
        }
    }

    @Override
    void prepareHeaders() {
        // A partial file of 1024 bytes yields "Range: bytes=1024-", which asks for the rest. A
        // missing or empty file has length 0, so no Range is added and an empty map is put.
        if (resume) {
            Map<String, String> map = new HashMap<String, String>();
            long pos = new File(downloadPath).length();
            if (pos > 0) {
                map.put("Range", "bytes=" + pos + "-");
            }
            putHeaders(map);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Priority getPriority() {
        return priority;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Map<String, String> getParams() {
        // Returns null when no params were set.
        return params;
    }

    public byte[] getBody() {
        // An explicitly set body, even an empty array, takes precedence over whatever BaseRequest
        // produces.
        if (body != null) return body;
        return super.getBody();
    }

    public String getBodyContentType() {
        if (bodyContentType != null) {
            return bodyContentType;
        }
        return super.getBodyContentType();
    }

    public StringRequest2 setDownloadPath(String path) {
        this.downloadPath = path;
        return this;
    }

    public StringRequest2 setResume(boolean resume) {
        this.resume = resume;
        return this;
    }

    public StringRequest2 setProgressListener(ProgressListener<String> progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public StringRequest2 setListener(Response.Listener<String> listener) {
        this.listener = listener;
        return this;
    }

    public StringRequest2 setHeaders(Map<String, String> headers) {
        this.putHeaders(headers);
        return this;
    }

    public StringRequest2 setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public StringRequest2 setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public StringRequest2 setBodyContentType(String bodyContentType) {
        this.bodyContentType = bodyContentType;
        return this;
    }

    public StringRequest2 setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * Does nothing without a listener; transferred and total are passed through unchanged.
     */
    public void notifyProgress(long transferred, long total) {
        if (progressListener != null) {
            progressListener.onProgress(this, transferred, total);
        }
    }


}
