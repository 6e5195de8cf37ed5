/*
 * After every page load finishes, reads a JavaScript bridge script from a raw resource and runs it
 * in the page by loading it as a javascript: URL. Each newly loaded page therefore gets the bridge
 * again.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrovan.wacwebview.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class JsBridgeWebViewClient extends WebViewClient {
    public static final String TAG = JsBridgeWebViewClient.class.getSimpleName();

    @Override
    public void onPageFinished(WebView webView, String url) {
        injectJsBridge(webView);
    }

    private void injectJsBridge(WebView webView) {
        String jsBridge = "javascript:" + readStream(webView.getContext().getResources()
                .openRawResource(R.raw.wv_jsbridge));
        webView.loadUrl(jsBridge);
    }

    public static String readStream(InputStream inputStream) {
        String result = "";
        try {
            // The \A delimiter matches only at the start of input, so the whole stream comes back
            // as one token; an empty stream yields an empty string.
            Scanner s = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
            result = s.hasNext() ? s.next() : "";
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
