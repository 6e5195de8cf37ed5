package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

/**
 * Callbacks for activity lifecycle, touch dispatch and frame delays. dispatchTouch receives the
 * window's original callback along with the event.
 */
public interface ActivityMonitorListener {
    String dispatchTouch(Window.Callback delegate, MotionEvent ev);

    void onFrameDelay(long delayTime);

    void onMonitorStart();

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityDestroyed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);
}
