/*
 * Adapts a Volley error callback to ServerTimeFetcher.handleError. A network failure therefore
 * still gives the bound subscriber a time value, taken from the device clock, and never an error.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ErrorResponseListener implements Response.ErrorListener {

    private final Subscriber2 subscriber;

    private ErrorResponseListener(Subscriber2 subscriber) {
        this.subscriber = subscriber;
    }

    public static Response.ErrorListener create(Subscriber2 subscriber) {
        return new ErrorResponseListener(subscriber);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ServerTimeFetcher.handleError(subscriber, error);
    }
}
