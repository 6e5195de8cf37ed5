/*
 * When a page finishes, syncs cookies through WebCookieManager unless they are already synced,
 * then continues the chain. Any exception from the check or the sync is swallowed, so chain.next()
 * is still reached.
 */
package unnamed;

public class BridgeCheckHandler implements PageFinishMiddleware
{
    public BridgeCheckHandler()
    {
    }

    @Override
    public void onFinish(BridgeContext context, Callback2 callback, ArgumentList chain)
    {
        try
        {
            if (!WebCookieManager.getInstance().isCookieSynced())
            {
                WebCookieManager.getInstance().syncCookies();
            }
        }
        catch (Exception ignore)
        {
        }

        chain.next();
    }
}
