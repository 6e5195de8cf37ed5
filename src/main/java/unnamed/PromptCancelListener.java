/*
 * Forwards the prompt dialog's negative-button click to DialogPrompter.onPromptCancel with the
 * HandlerRef captured at creation, which cancels the pending JavaScript prompt.
 */
package unnamed;

import android.content.DialogInterface;

final class PromptCancelListener implements DialogInterface.OnClickListener
{
    private final HandlerRef callback;

    private PromptCancelListener(HandlerRef callback)
    {
        this.callback = callback;
    }

    public static DialogInterface.OnClickListener create(HandlerRef callback)
    {
        return new PromptCancelListener(callback);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        DialogPrompter.onPromptCancel(callback, dialog, which);
    }
}
