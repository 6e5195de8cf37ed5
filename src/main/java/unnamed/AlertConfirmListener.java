/*
 * Forwards a dialog button click to DialogPrompter.onAlertConfirm with the HandlerRef captured at
 * creation. DialogPrompter attaches it as the confirm dialog's positive button.
 */
package unnamed;

import android.content.DialogInterface;

final class AlertConfirmListener implements DialogInterface.OnClickListener
{
    private final HandlerRef callback;

    private AlertConfirmListener(HandlerRef callback)
    {
        this.callback = callback;
    }

    public static DialogInterface.OnClickListener create(HandlerRef callback)
    {
        return new AlertConfirmListener(callback);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        DialogPrompter.onAlertConfirm(callback, dialog, which);
    }
}
