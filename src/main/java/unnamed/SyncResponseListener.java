/*
 * Adapts a Volley success callback to ServerTimeFetcher.handleSyncResponse. It pairs the fetcher
 * that owns the shared ServerTime with the subscriber waiting for this request's result.
 */
package unnamed;

import com.android.volley.Response;

final class SyncResponseListener implements Response.Listener<String> {

    private final ServerTimeFetcher callback;
    private final Subscriber2 subscriber;

    private SyncResponseListener(ServerTimeFetcher callback, Subscriber2 subscriber) {
        this.callback = callback;

        this.subscriber = subscriber;
    }

    public static Response.Listener<String> create(ServerTimeFetcher callback, Subscriber2 subscriber) {
        return new SyncResponseListener(callback, subscriber);
    }

    @Override
    public void onResponse(String response) {
        callback.handleSyncResponse(subscriber, response);
    }
}
