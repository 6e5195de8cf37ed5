/*
 * Wraps a raw ValueCallback so that a chosen Uri is routed through WacWebChromeClient.deliverUri
 * together with that callback. The static create method is the only way to build one.
 */
package unnamed;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.android.lanrovan.webview.webview.WacWebChromeClient;

public final class FileChooserCallback implements ValueCallback<Uri> {

    private final ValueCallback callback;

    private FileChooserCallback(ValueCallback callback) {
        this.callback = callback;
    }

    public static ValueCallback<Uri> create(ValueCallback callback) {
        return new FileChooserCallback(callback);
    }

    @Override
    public void onReceiveValue(Uri value) {
        WacWebChromeClient.deliverUri(callback, value);
    }
}
