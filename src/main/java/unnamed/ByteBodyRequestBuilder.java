package unnamed;

/**
 * Sends raw bytes as the body. The method stays 0 (Request.Method.GET) unless setMethod is called.
 */
public class ByteBodyRequestBuilder<T> extends RequestBuilder<T> {
    private byte[] body;
    private String contentType;

    private String url;
    private int method;

    public ByteBodyRequestBuilder<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public ByteBodyRequestBuilder<T> setMethod(int method) {
        this.method = method;
        return this;
    }

    public ByteBodyRequestBuilder<T> setBody(byte[] body) {
        this.body = body;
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
        // Body and content type are layered onto the base request from RequestBuilder.
        return super.createRequest().setBodyContentType(contentType).setBody(body);
    }
}
