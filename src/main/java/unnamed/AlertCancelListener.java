/*
 * Forwards a dialog button click to DialogPrompter.onAlertCancel with the HandlerRef captured at
 * creation. DialogPrompter attaches it as the confirm dialog's negative button.
 */
package unnamed;

import android.content.DialogInterface;

final class AlertCancelListener implements DialogInterface.OnClickListener
{
    private final HandlerRef callback;

    private AlertCancelListener(HandlerRef callback)
    {
        this.callback = callback;
    }

    public static DialogInterface.OnClickListener create(HandlerRef callback)
    {
        return new AlertCancelListener(callback);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        DialogPrompter.onAlertCancel(callback, dialog, which);
    }
}
