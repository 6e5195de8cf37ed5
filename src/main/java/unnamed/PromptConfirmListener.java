/*
 * Forwards the prompt dialog's positive-button click to DialogPrompter.onPromptConfirm with the
 * captured HandlerRef and input field. The field's text is read only at click time, so the user's
 * edits are returned.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

final class PromptConfirmListener implements DialogInterface.OnClickListener
{
    private final HandlerRef callback;
    private final EditText input;

    private PromptConfirmListener(HandlerRef callback, EditText input)
    {
        this.callback = callback;
        this.input = input;
    }

    public static DialogInterface.OnClickListener create(HandlerRef callback, EditText input)
    {
        return new PromptConfirmListener(callback, input);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        DialogPrompter.onPromptConfirm(callback, input, dialog, which);
    }
}
