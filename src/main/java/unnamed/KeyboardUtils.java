/*
 * Hides the soft keyboard using the window token of whichever view has focus in the activity.
 */
package unnamed;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * 隐藏键盘
     *
     * @return hideSoftInputFromWindow 的结果，无焦点时为 false
     */
    public static boolean hideKeyboard(Activity activity) {

        // Without a focused view there is no token to pass, so the method returns false without
        // touching the input method service.
        if (activity.getCurrentFocus() != null) {
            return ((InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        } else
            return false;

    }
}
