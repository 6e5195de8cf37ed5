/*
 * Forwards every dialog dismissal to WebProxyClient.onDialogDismissed. That clears the owner's
 * dialogShowing flag, so the next SSL error can open a new dialog instead of being cancelled.
 */
package unnamed;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener
{
  private final WebProxyClient owner;

  private DialogDismissListener(WebProxyClient owner)
  {
    this.owner = owner;
  }

  public static DialogInterface.OnDismissListener create(WebProxyClient owner) {
    return new DialogDismissListener(owner);
  }

  // <editor-fold desc="lambda">
  @Override
  public void onDismiss(DialogInterface dialog)
  {
    owner.onDialogDismissed(dialog);
  }
  // </editor-fold>
}
