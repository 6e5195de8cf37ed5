/*
 * Volley request that posts a caller-supplied byte body with its own content type. It falls back
 * to the base request's body or content type when either is left unset. The setters return this so
 * they can be chained. A ResponseCallback, if set, receives the raw network response inside
 * parseNetworkResponse before the base class parses it.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.Map;

public class RawBodyRequest extends BaseRequest {

    private Response.Listener<Void> listener;
    private byte[] body;
    private String contentType;
    private Map<String, String> params;
    private ResponseCallback responseCallback;

    @Override
    protected void deliverResponse(Object o) {
        // The base type delivers an Object, so it is cast to Void before being handed on.
        dispatch((Void) o);
    }

    public RawBodyRequest(int method, String url, ErrorListener listener) {
        super(method, url, listener);
    }

    protected void dispatch(Void t) {
        if (this.listener != null) {
            this.listener.onResponse(t);
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return this.params;
    }

    @Override
    public byte[] getBody() {
        return body == null ? super.getBody() : body;
    }

    @Override
    public String getBodyContentType() {
        return contentType == null ? super.getBodyContentType() : contentType;
    }

    public RawBodyRequest setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public RawBodyRequest setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public void setResponseCallback(ResponseCallback callback) {
        this.responseCallback = callback;
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        // Only status 200 reaches the callback; any other status skips it and goes straight to the
        // base parse.
        if (response.statusCode == 200 && responseCallback != null) {
            responseCallback.onResponse(response);
        }

        return super.parseNetworkResponse(response);
    }

}
