/*
 * Bridges a Volley response back to its UpdateDialog: the response object is cast to byte[] and
 * passed to onDownloaded, so the request must deliver raw bytes or the cast throws.
 */
package unnamed;

import com.android.volley.Response;

final class UpdateResponseListener implements Response.Listener {

    private final UpdateDialog dialog;

    private UpdateResponseListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    public static Response.Listener create(UpdateDialog dialog) {
        return new UpdateResponseListener(dialog);
    }

    @Override
    public void onResponse(Object response) {
        final byte[] bytes = (byte[]) response;
        dialog.onDownloaded(bytes);
    }
}
