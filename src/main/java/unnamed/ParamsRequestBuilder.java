package unnamed;

import java.util.Map;

/**
 * Sends params through the request's setParams. The method stays 0 (Request.Method.GET) unless
 * setMethod is called.
 */
public class ParamsRequestBuilder<T> extends RequestBuilder<T> {
    private Map<String, String> params;

    private String url;
    private int method;

    public ParamsRequestBuilder<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public ParamsRequestBuilder<T> setMethod(int method) {
        this.method = method;
        return this;
    }

    public ParamsRequestBuilder<T> setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }


    @Override
    protected int getMethod() {
        return this.method;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    protected ConfigurableRequest<T> createRequest() {
        // Calls super first, so the base error handling, listener and headers are kept.
        return super.createRequest().setParams(params);
    }
}
