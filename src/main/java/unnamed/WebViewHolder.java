/*
 * Holds a web view through a weak reference together with its URL and position, so a holder does
 * not keep the view alive; enabled starts true.
 */
package unnamed;

import java.lang.ref.WeakReference;

public class WebViewHolder {
    private WeakReference<WebView2> webViewRef;
    private String url;
    private int position;
    private boolean enabled = true;

    public WebViewHolder(WebView2 webView, String url, int id) {
        this.webViewRef = new WeakReference(webView);
        this.url = url;
        this.position = id;
    }

}
