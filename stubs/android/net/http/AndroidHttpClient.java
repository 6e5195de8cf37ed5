package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * Stand-in for the platform's legacy Apache HTTP client (Android's org.apache.http.legacy
 * library, which no registry serves): an Apache DefaultHttpClient with the given user agent.
 */
public final class AndroidHttpClient extends DefaultHttpClient {

    /**
     * Unlike the platform's, sets no timeouts and follows redirects.
     */
    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }
}
