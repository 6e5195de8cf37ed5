/*
 * Wraps a raw ValueCallback so that a chosen Uri goes through
 * WacWebChromeClient.deliverUriLegacyFor together with that callback. It differs from the other
 * file chooser adapters only in which delivery helper it calls.
 */
package unnamed;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.android.lanrovan.webview.webview.WacWebChromeClient;

public final class FileChooserCallbackWithCapture implements ValueCallback<Uri> {

    private final ValueCallback callback;

    private FileChooserCallbackWithCapture(ValueCallback callback) {
        this.callback = callback;
    }

    public static ValueCallback<Uri> create(ValueCallback callback) {
        return new FileChooserCallbackWithCapture(callback);
    }

    @Override
    public void onReceiveValue(Uri value) {
        WacWebChromeClient.deliverUriLegacyFor(callback, value);
    }
}
