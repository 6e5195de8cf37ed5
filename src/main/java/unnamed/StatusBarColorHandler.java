/*
 * Route handler, registered by ReactBridge as setStatusBarColor, that parses a color string and
 * sets the status bar color on the main thread. It resolves the promise with true, or rejects it
 * with the error message.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarColorHandler implements RouteHandler2<String> {
    @Override
    public void handle(final Activity activity, final String color, final JsonPromise promise) {
        Observable2.empty().observeOn(MainThreadSchedulers.mainThread()).doOnCompleted(new Action() {
            @Override
            public void call() {
                try {
                    // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; anything
                    // else throws, and the promise is rejected. A null color also lands in the
                    // catch.
                    applyStatusBarColor(activity, Color.parseColor(color));
                    promise.resolve(true);
                } catch (Throwable e) {
                    promise.reject(e.getMessage());
                }
            }
        }).subscribe();
    }

    private void applyStatusBarColor(Activity activity, int color) {
        // Below Lollipop nothing is changed, yet the promise is still resolved with true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
