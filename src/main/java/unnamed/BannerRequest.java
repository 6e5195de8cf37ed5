package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 运营banner请求
 */
public class BannerRequest extends Request {

    private Response.Listener<BannerInfo> listener;

    public BannerRequest(String url,
                         Map<String, String> params,
                         Response.Listener<BannerInfo> listener,
                         Response.ErrorListener errorListener) {
        // The raw Request type is why deliverResponse receives Object and casts it.
        super(Request.Method.GET, buildUrl(url, params), errorListener);
        this.listener = listener;
    }

    private static String buildUrl(String url, Map<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder(url);
        stringBuilder.append("?");
        for (Map.Entry<String, String> i : params.entrySet()) {
            stringBuilder.append(i.getKey());
            stringBuilder.append("=");
            stringBuilder.append(i.getValue());
            stringBuilder.append("&");
        }
        // Removes the trailing "&", or the lone "?" when params is empty.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> header = new HashMap<>();
        // The token header is added on top of Volley's default headers.
        header.putAll(super.getHeaders());
        header.put("token", SdkManager.getInstance().getConfig().getToken());
        return header;
    }

    @Override
    protected Response<BannerInfo> parseNetworkResponse(NetworkResponse response) {
        Response<BannerInfo> result = null;
        try {
            // Decoded with the platform default charset.
            String jsonStr = new String(response.data);
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Only the first banner is read. A missing "banners" array or "iconUrl" throws, while
            // "url" and "expireTime" default to "" and 0.
            JSONObject bannerObject = jsonObject.getJSONArray("banners").getJSONObject(0);
            String iconUrl = bannerObject.getString("iconUrl");
            String url = bannerObject.optString("url");
            long expireTime = bannerObject.optLong("expireTime");
            BannerInfo bannerInfo = new BannerInfo(iconUrl, url, expireTime);
            result = Response.success(bannerInfo, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void deliverResponse(Object response) {
        deliver((BannerInfo) response);
    }

    protected void deliver(BannerInfo response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

}
