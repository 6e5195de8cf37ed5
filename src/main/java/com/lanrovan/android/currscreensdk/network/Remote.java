/*
 * Singleton that owns one Volley request queue and sends both the screen-config request and
 * raw-byte downloads through it. init must run before either fetch method, because both add to the
 * queue it creates.
 */
package com.lanrovan.android.currscreensdk.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.lanrovan.android.currscreensdk.CurrScreenSDK;
import com.lanrovan.android.currscreensdk.network.request.ByteRequest;
import com.lanrovan.android.currscreensdk.network.request.ScreenUrlRequest;
import com.lanrovan.android.currscreensdk.vo.ScreenData;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.HashMap;

public class Remote {
    private static Remote instance = new Remote();
    private Context context;
    private RequestQueue requestQueue;

    private Remote(){

    }

    public static Remote getInstance(){
        return instance;
    }

    /**
     * Only the first call builds the queue; later calls keep the existing context and queue.
     */
    public void init(Context context){
        if(this.context == null || requestQueue == null){
            this.context = context.getApplicationContext();
            requestQueue = Volley.newRequestQueue(this.context);
        }
    }

    /**
     * Parameters combine the app version, platform and market code from SDKManager with the type
     * and URL stored by CurrScreenSDK.init, so that init must also have run first.
     */
    public void fetchScreen(Response.Listener<ScreenData> listener, Response.ErrorListener errorListener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appVersion", SDKManager.getInstance().getAppVersion());
        params.put("platform", String.valueOf(SDKManager.getInstance().getPlatform()));
        params.put("type", String.valueOf(CurrScreenSDK.getType()));
        params.put("marketCode", SDKManager.getInstance().getMarketCode());
        params.put("deviceType", "app");
        ScreenUrlRequest request = new ScreenUrlRequest(CurrScreenSDK.getUrl(), params, listener, errorListener);
        requestQueue.add(request);
    }

    public void downloadBytes(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        ByteRequest request = new ByteRequest(url, listener, errorListener);
        requestQueue.add(request);
    }
}
