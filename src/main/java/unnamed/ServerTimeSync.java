/*
 * Fetches a millisecond timestamp from a server over Volley and still hands a time to the listener
 * when the request or parsing fails. A successful fetch stores the server time together with the
 * device's elapsed-realtime clock, so later failures can extrapolate from the last good sync.
 * Without any sync, the device wall clock is used.
 */
package unnamed;

import android.os.SystemClock;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/**
 * 从服务器获得毫秒时间戳
 */
public class ServerTimeSync {
    private static ServerTimeSync instance = new ServerTimeSync();

    private static final String N_TIME_URL = "http://time.example/hibrid/now.jsp";

    private long serverTimeMillis;
    /**
     * Elapsed realtime at the last successful sync; this clock is monotonic, so changes to the
     * device clock do not affect it.
     */
    private long syncElapsedRealtime;

    public static ServerTimeSync getInstance() {
        return instance;
    }

    private ServerTimeSync() {

    }


    public void fetchServerTime(final Response.Listener<Long> listener) {
        StringRequest stringRequest = new StringRequest(N_TIME_URL, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String seconds = (String) response;
                parseTime(seconds);
            }

            public void parseTime(String response) {
                try {
                    String trim = response.trim();
                    // The trimmed body must be a plain integer; anything else throws and falls
                    // back to deliverTime.
                    serverTimeMillis = Long.parseLong(trim);
                    syncElapsedRealtime = SystemClock.elapsedRealtime();
                    listener.onResponse(serverTimeMillis);
                } catch (Exception e) {
                    e.printStackTrace();
                    deliverTime(listener);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                deliverTime(listener);
            }
        });

        // 5-second initial timeout, two retries, backoff multiplier 1.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 2, 1f);
        stringRequest.setRetryPolicy(retryPolicy);

        VolleyTools.getRequestQueue().add(stringRequest);
    }

    private void deliverTime(Response.Listener<Long> listener) {
        if (serverTimeMillis > 0 && syncElapsedRealtime > 0) {
            long currentElapsedRealtime = SystemClock.elapsedRealtime();
            // Example: a sync of 1,000,000 at elapsed 5,000, with elapsed now 8,000, gives the
            // listener 1,003,000.
            listener.onResponse(serverTimeMillis + (currentElapsedRealtime - syncElapsedRealtime));
        } else {
            listener.onResponse(System.currentTimeMillis());
        }
    }


}
