/*
 * Delivers one server-time value per subscription and then completes. The first subscription
 * fetches a millisecond count over HTTP with Volley and caches it in the shared ServerTime. Later
 * subscriptions extrapolate from that cache without using the network. Every failure, whether
 * network or parsing, falls back to System.currentTimeMillis, so subscribers never receive
 * onError.
 */
package unnamed;

import android.os.SystemClock;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

class ServerTimeFetcher implements Observable2.OnSubscribe<Long> {

    final ServerTime serverTime;

    ServerTimeFetcher(ServerTime serverTime) {
        this.serverTime = serverTime;
    }

    @Override
    public void call(final Subscriber2<? super Long> subscriber1) {
        if(serverTime.serverTimeMillis > 0){
            // Example: synced at server time 1,000,000 when elapsedRealtime was 50,000; at
            // elapsedRealtime 53,000 this yields 1,003,000. elapsedRealtime is monotonic, so
            // changing the device clock does not shift the result.
            long time = serverTime.serverTimeMillis + SystemClock.elapsedRealtime() - serverTime.syncElapsedRealtime;
            subscriber1.onNext(time);
            subscriber1.onCompleted();
            return;
        }
        StringRequest request = new StringRequest("http://www.time-service.example/hibrid/now.jsp",
                SyncResponseListener.create(this, subscriber1),
                ErrorResponseListener.create(subscriber1));
        // Sets a 5000 ms initial timeout and 2 retries with Volley's default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyTools.getRequestQueue().add(request);
    }

    final void handleSyncResponse(Subscriber2 subscriber, String response) {
        try {
            response = response.trim();
            // The cache is written only after parsing succeeds. A non-numeric body leaves
            // serverTimeMillis unchanged, so the next subscription goes back to the network.
            serverTime.serverTimeMillis = Long.parseLong(response);
            serverTime.syncElapsedRealtime = SystemClock.elapsedRealtime();
            subscriber.onNext(serverTime.serverTimeMillis);
            subscriber.onCompleted();
        } catch (Exception e) {
            // The wall-clock fallback is not cached, so a later subscription tries the server
            // again.
            subscriber.onNext(System.currentTimeMillis());
            subscriber.onCompleted();
        }
    }

    static void handleError(Subscriber2 subscriber, VolleyError error) {
        subscriber.onNext(System.currentTimeMillis());
        subscriber.onCompleted();
    }
}
