/*
 * Redirects links before the web view loads them. Urls the router can handle are opened natively,
 * and profile or tag pages on hosts containing example are rewritten to app home or group pages in
 * the same web view. Returning true tells the caller the url was handled.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

public class ProfileRedirectHandler extends UrlMatchMiddleware{
    @Override
    public boolean matchesUrl(BridgeContext context, String url) {
        boolean result = false;
        Activity activity = context.getContainer().getActivity();

        if(UrlRouter.canHandle(url, true)){
            LegacyLinkOpener.open(activity, url, context, true);
            result = true;
        }else{
            Uri uri = Uri.parse(url);

            if(uri != null){
                // A profile url that has an act parameter is left for the web view to load.
                if(TextUtils.equals(uri.getPath(), "/m/profile") && uri.getHost().contains("example") && TextUtils.isEmpty(uri.getQueryParameter("act"))){
                    // A missing popup becomes 0. Example: /m/profile?uid=7 becomes
                    // /app/home?need_zinfo=1&popup=0&sdk=1&uid=7 on the same scheme and host.
                    String popup = TextUtils.isEmpty(uri.getQueryParameter("popup")) ? "0" : uri.getQueryParameter("popup");
                    String target = uri.getScheme() + "://" + uri.getHost() + "/app/home?need_zinfo=1&popup="
                            + popup
                            + "&sdk=1&uid=" + uri.getQueryParameter("uid");
                    context.getWebView().loadUrl(target, null);

                    result = true;
                }else if(TextUtils.equals(uri.getPath(), "/app/tag") && uri.getHost().contains("example")){
                    // Tag urls are rewritten the same way, to /app/group, carrying the tagId
                    // across.
                    String popup = TextUtils.isEmpty(uri.getQueryParameter("popup")) ? "0" : uri.getQueryParameter("popup");
                    String target = uri.getScheme() + "://" + uri.getHost() + "/app/group?need_zinfo=1&popup="
                            + popup
                            + "&sdk=1&tagId=" + uri.getQueryParameter("tagId");
                    context.getWebView().loadUrl(target, null);

                    result = true;
                }
            }
        }

        return result;
    }
}
