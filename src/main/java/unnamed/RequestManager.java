/*
 * Singleton that owns one Volley request queue and sends banner requests and raw-byte requests
 * through it. init must run before either request method, because both add to requestQueue.
 * AppConfig.init calls it, and the banner request also reads AppConfig values and SdkManager's
 * version and channel.
 */
package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class RequestManager {

    private static RequestManager instance = new RequestManager();
    private Context context;
    private RequestQueue requestQueue;

    public static RequestManager getInstance() {
        return instance;
    }

    private RequestManager() {
    }

    public void init(Context context) {
        // Only the first call creates the queue; later calls keep the original context and queue.
        if (this.context == null || requestQueue == null) {
            // The application context is stored so that the long-lived singleton does not hold on
            // to an Activity.
            this.context = context.getApplicationContext();
            this.requestQueue = Volley.newRequestQueue(this.context);
        }
    }

    public void requestBanner(Response.Listener<BannerInfo> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("appVersion", SdkManager.getInstance().getVersionName());
        // "platform" carries the numeric version code as a string, while "appVersion" carries the
        // version name.
        params.put("platform", String.valueOf(SdkManager.getInstance().getVersionCode()));
        params.put("type", String.valueOf(AppConfig.getType()));
        params.put("marketCode", SdkManager.getInstance().getChannel());
        params.put("deviceType", "app");
        BannerRequest bannerRequest = new BannerRequest(AppConfig.getBaseUrl(), params, listener, errorListener);
        // Volley runs the request in the background and delivers listener callbacks on the main
        // thread.
        requestQueue.add(bannerRequest);
    }

    public void requestBytes(String imageUrl, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        ByteArrayRequest mRequest = new ByteArrayRequest(imageUrl, listener, errorListener);
        requestQueue.add(mRequest);
    }
}
