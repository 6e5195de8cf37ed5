package unnamed;

import android.app.Activity;

/**
 * The outcome is reported only through promise, never by return value.
 */
public interface RouteHandler2<T> {
    void handle(Activity context, T parameters, JsonPromise promise);
}
