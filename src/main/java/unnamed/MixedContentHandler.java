/*
 * Reacts to urls that carry fixMixed=1 by relaxing the WebView's mixed-content handling and, on
 * one device brand, switching to hardware layers. It returns false in every case, so it never
 * claims the url.
 */
package unnamed;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class MixedContentHandler extends UrlMatchMiddleware{
    @Override
    public boolean matchesUrl(BridgeContext context, String url) {
        Uri uri = Uri.parse(url);

        if(uri != null && TextUtils.equals(uri.getQueryParameter("fixMixed"), "1") && context.getWebView() instanceof WebView){
            WebView webView = (WebView)context.getWebView();

            // setMixedContentMode exists only from API 21.
            if(Build.VERSION.SDK_INT >= 21 ){
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            // Hardware layer types exist only from API 11.
            if( "Xiaomi".equalsIgnoreCase(Build.BRAND)  && Build.VERSION.SDK_INT>=11){
                webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
            }
        }

        return false;
    }
}
