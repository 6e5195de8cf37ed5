/*
 * After a page finishes, reads the client-nav flag from the web view's original URL. An explicit
 * FALSE hides the nav bar, while TRUE or NONE restores it. Any exception, such as a null URL
 * reaching Uri.parse, skips the change, but the chain still continues.
 */
package unnamed;

import android.net.Uri;

public class NavBarStateHandler implements PageFinishMiddleware
{
    public NavBarStateHandler()
    {
    }

    @Override
    public void onFinish(BridgeContext context, Callback2 callback, ArgumentList chain)
    {
        try
        {
            Uri uri = Uri.parse(context.getWebView().getOriginalUrl());
            NavFlag flag = NavUrlUtils.getClientNavFlag(uri);
            if (flag == NavFlag.FALSE)
            {
                context.getContainer().getNavBar().getHelper().setVisible(false);
            }
            else
            {
                context.getContainer().getNavBar().getHelper().restore();
            }
        }
        catch (Exception ignore)
        {
        }

        chain.next();
    }
}
