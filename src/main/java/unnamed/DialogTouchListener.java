/*
 * Forwards every intercepted touch to WebViewDialog.dispatchTouch with the stored anchor view and
 * returns its result. Instances come only from the of factory, since the constructor is private.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class DialogTouchListener implements View.OnTouchListener {
    private final View anchorView;

    private DialogTouchListener(View anchorView) {
        this.anchorView = anchorView;
    }

    public static View.OnTouchListener of(View anchorView) {
        return new DialogTouchListener(anchorView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return WebViewDialog.dispatchTouch(anchorView, v, event);
    }
}
