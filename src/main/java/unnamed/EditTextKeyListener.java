/*
 * Forwards each key event to GatlinEditText.onEditTextKey together with the edit text bound at
 * creation; the boolean it returns, telling whether the event was consumed, goes straight back to
 * the framework.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.lanrovan.android.gatlin.widget.GatlinEditText;

public final class EditTextKeyListener implements View.OnKeyListener {

    private final GatlinEditText editText;

    private EditTextKeyListener(GatlinEditText editText) {
        this.editText = editText;
    }

    public static View.OnKeyListener create(GatlinEditText editText) {
        return new EditTextKeyListener(editText);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return GatlinEditText.onEditTextKey(editText, v, keyCode, event);
    }
}
