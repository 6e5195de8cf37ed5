/*
 * Forwards every key event to the owning WebViewDialog's onKeyEvent and returns its consume
 * result. Instances come only from the of factory, since the constructor is private.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

final class DialogKeyListener implements View.OnKeyListener {
    private final WebViewDialog dialog;

    private DialogKeyListener(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnKeyListener of(WebViewDialog dialog) {
        return new DialogKeyListener(dialog);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return dialog.onKeyEvent(v, keyCode, event);
    }
}
