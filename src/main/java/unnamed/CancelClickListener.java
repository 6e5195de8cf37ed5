/*
 * Click listener that forwards its view to the owning ShareDialog's onCancelClicked, which cancels
 * the dialog.
 */
package unnamed;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    private final ShareDialog dialog;

    private CancelClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(ShareDialog dialog) {
        return new CancelClickListener(dialog);
    }

    @Override
    public void onClick(View view) {
        dialog.onCancelClicked(view);
    }
}
