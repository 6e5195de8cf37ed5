/*
 * Binds to a WacWebChromeClient instead of a raw callback, and forwards the chosen Uri to
 * WacWebChromeClient.completeFileChoiceFor. The client itself decides where the result goes.
 */
package unnamed;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.android.lanrovan.webview.webview.WacWebChromeClient;

public final class FileChooserClientCallback implements ValueCallback<Uri> {

    private final WacWebChromeClient client;

    private FileChooserClientCallback(WacWebChromeClient client) {
        this.client = client;
    }

    public static ValueCallback<Uri> create(WacWebChromeClient client) {
        return new FileChooserClientCallback(client);
    }

    @Override
    public void onReceiveValue(Uri value) {
        WacWebChromeClient.completeFileChoiceFor(client, value);
    }
}
