/*
 * Forwards a chooser dialog's dismissal to FileChooserHandler.onChooserDismissed, passing the
 * shared one-element flag array and the file callback captured at creation.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

final class ChooserDismissListener implements DialogInterface.OnDismissListener
{
    /**
     * The same array instance is held by ChooserItemListener, so an item click recorded there is
     * seen here when the dialog is dismissed.
     */
    private final boolean[] permissionFlag;
    private final ValueCallback callback;

    private ChooserDismissListener(boolean[] permissionFlag, ValueCallback callback)
    {
        this.permissionFlag = permissionFlag;
        this.callback = callback;
    }

    public static DialogInterface.OnDismissListener create(boolean[] permissionFlag, ValueCallback callback)
    {
        return new ChooserDismissListener(permissionFlag, callback);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        FileChooserHandler.onChooserDismissed(permissionFlag, callback, dialog);
    }
}
