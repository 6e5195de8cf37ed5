/*
 * Declares showing a login screen for an activity, and Context-bound init and release, with one
 * init taking a callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public interface ContextHelper {
    void showLogin(Activity activity, String appName);
    void init(Context context);
    void release(Context context);
    void init(Context context, ResultCallback4 callback);
}
