/*
 * Hands non-HTTP URLs to WebViewHelper.startWebActivity and reports its result as the match. HTTP
 * URLs never match.
 */
package unnamed;

public class ExternalUrlHandler extends UrlMatchMiddleware
{
    public ExternalUrlHandler()
    {
    }

    @Override
    public boolean matchesUrl(BridgeContext context, String url)
    {
        return WebViewHelper.isHttpUrl(url) ? false : WebViewHelper.startWebActivity(context.getContainer().getActivity(), url);
    }
}
