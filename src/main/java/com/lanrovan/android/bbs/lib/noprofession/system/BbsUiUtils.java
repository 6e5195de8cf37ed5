/*
 * Looks up the activity's focused view and asks InputMethodManager to hide the keyboard attached
 * to that view's window.
 */
package com.lanrovan.android.bbs.lib.noprofession.system;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class BbsUiUtils {

    /**
     * Hides the keyboard of the focused view; a context that is no activity has none to hide.
     */
    public static void hideSoftKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token, so nothing is hidden. The flag 0 asks for
        // no special hide behaviour.
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
