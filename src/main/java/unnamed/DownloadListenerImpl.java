/*
 * Hands every WebView download request to SystemWebViewImpl.openExternalUrlFrom along with the
 * wrapped view. Each listener is bound to one SystemWebViewImpl through create, and all download
 * arguments pass through unchanged.
 */
package unnamed;

import android.webkit.DownloadListener;

import com.android.lanrovan.webview.webview.SystemWebViewImpl;

public final class DownloadListenerImpl implements DownloadListener {

    private final SystemWebViewImpl webView;

    private DownloadListenerImpl(SystemWebViewImpl webView) {
        this.webView = webView;
    }

    public static DownloadListener create(SystemWebViewImpl webView) {
        return new DownloadListenerImpl(webView);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        // Nothing is filtered here. The url, headers, mimetype and contentLength reach the helper
        // exactly as WebView reported them.
        SystemWebViewImpl.openExternalUrlFrom(webView, url, userAgent, contentDisposition, mimetype, contentLength);
    }
}
