/*
 * Callback reporting a boolean outcome with a message and a Bundle.
 */
package unnamed;

import android.os.Bundle;

public interface ResultCallback4 {
    void onResult(boolean result, String msg, Bundle data);
}
