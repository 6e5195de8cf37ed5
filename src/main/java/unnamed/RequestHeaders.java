/*
 * Builds the common request headers from SdkManager: user token, version code and name, channel
 * and device id; BbsSdk.getHeaders exposes them.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * 供网络请求时的请求头
 */
public class RequestHeaders {
    RequestHeaders() {
    }

    /**
     * A new HashMap is built on each call, so callers may change it freely and a new token shows
     * up on the next request.
     */
    static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Access-Token", SdkManager.getInstance().getConfig().getUserToken());
        headers.put("X-Platform", String.valueOf(SdkManager.getInstance().getVersionCode()));
        headers.put("X-Appver", SdkManager.getInstance().getVersionName());
        headers.put("X-Access-Sign", "");
        headers.put("X-Mc", SdkManager.getInstance().getChannel());
        headers.put("X-Md", "");
        headers.put("X-Deviceid", SdkManager.getInstance().getDeviceId());

        return headers;
    }
}
