/*
 * Wraps a Func that builds a View into a resource middleware that shows the view on the web view's
 * host.
 */
package unnamed;

import android.view.View;

public class ViewActionFactory
{
    public ViewActionFactory()
    {
    }

    public static InvocationState createViewAction(final Func<BridgeContext, View> func)
    {

        return new ResourceMiddleware() {
            @Override
            public void onResource(BridgeContext bridgeContext, ContextHolder holder, Callback2 callback, ArgumentList chain)
            {
                // Once the container is destroyed, the middleware only continues the chain.
                // Otherwise it builds and shows a view from func, but only when a holder is
                // present. chain.next() runs once in each branch.
                if (bridgeContext.getContainer().isDestroyed())
                {
                    chain.next();
                }
                else
                {
                    if (holder != null)
                    {
                        View view = func.call(bridgeContext);
                        bridgeContext.getWebView().getHost().showView(view);
                    }

                    chain.next();
                }
            }
        };
    }
}
