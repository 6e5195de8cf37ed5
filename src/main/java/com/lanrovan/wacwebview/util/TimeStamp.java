/*
 * Delivers server time by callback. fetchServerTime asks a fixed endpoint for a plain-text number
 * through Volley and stores it with elapsedRealtime at the moment of sync. Because the fallback
 * compares this value with System.currentTimeMillis, it is treated as milliseconds. On a failed
 * request or an unparsable body, fallbackTime extrapolates from the last sync, or uses the device
 * clock if no sync has happened. The singleton shares this state across all calls.
 */
package com.lanrovan.wacwebview.util;

import android.os.SystemClock;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanrovan.lib.wacvolley.VolleyTools;

public class TimeStamp {
    private static TimeStamp instance = new TimeStamp();

    /**
     * Zero in either field means no successful sync yet.
     */
    private long lastServerTime;
    private long elapsedRealtimeAtSync;

    public static TimeStamp getInstance() {
        return instance;
    }

    private TimeStamp() {

    }

    public void fetchServerTime(final Response.Listener<Long> listener) {
        String url = "http://www.time-server.example/hibrid/now.jsp";
        StringRequest req = new StringRequest(
            url,
            new Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    parseResponse((String) o);
                }

                public void parseResponse(String response) {
                    try {
                        String time = response.trim();
                        // A non-numeric body throws here and goes to the fallback; the stored sync
                        // state changes only on a successful parse.
                        lastServerTime = Long.parseLong(time);
                        elapsedRealtimeAtSync = SystemClock.elapsedRealtime();
                        listener.onResponse(lastServerTime);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        fallbackTime(listener);
                    }
                }
            }
            ,
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    fallbackTime(listener);
                }
            }
        );

        // Volley grows the timeout by timeout×multiplier per retry, so the attempts wait 5, 10 and
        // 20 s, about 35 s in all, before the error listener runs.
        req.setRetryPolicy(new DefaultRetryPolicy(5000, /*timeout,5s*/ 2 /*max retry count*/, 1.0f /*backoff multiplier*/));
        VolleyTools.getDefaultRequestQueue().add(req);
    }

    private void fallbackTime(Response.Listener<Long> listener) {
        // The listener always gets a value; errors are never passed on to it.
        if (lastServerTime > 0 && elapsedRealtimeAtSync > 0) {
            // elapsedRealtime is monotonic and unaffected by clock changes. For example, server
            // time 1,000,000 synced at elapsed 50,000 and read at elapsed 53,000 gives 1,003,000.
            long timeEllipse = SystemClock.elapsedRealtime() - elapsedRealtimeAtSync;
            listener.onResponse(lastServerTime + timeEllipse);
        } else {
            listener.onResponse(System.currentTimeMillis());
        }
    }
}
