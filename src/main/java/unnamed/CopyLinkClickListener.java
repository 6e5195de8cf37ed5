/*
 * Click listener that forwards its view to the owning ShareDialog's copyLinkToClipboard, which
 * copies the URL and closes the dialog.
 */
package unnamed;

import android.view.View;

final class CopyLinkClickListener implements View.OnClickListener {

    private final ShareDialog dialog;

    private CopyLinkClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(ShareDialog dialog) {
        return new CopyLinkClickListener(dialog);
    }

    @Override
    public void onClick(View view) {
        dialog.copyLinkToClipboard(view);
    }
}
