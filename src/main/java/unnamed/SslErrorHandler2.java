/*
 * Captures a page, a frame and an SSL error as a BridgeFunction. of creates the instance; apply
 * casts its two arguments to InvocationState and Callback2, passes them with the captured values
 * to BridgeActions.access$3800 and returns its result. An argument of the wrong type fails with
 * ClassCastException.
 */
package unnamed;

import android.net.http.SslError;

final class SslErrorHandler2
        implements BridgeFunction
{

     public static BridgeFunction of(final BridgeContext webPage, final WebFrame webFrame, final SslError sslError)
    {
        return new SslErrorHandler2(webPage, webFrame, sslError);
    }

    @Override
    public Object apply(Object obj, Object obj1)
    {
        return BridgeActions.access$3800(webPage, webFrame, sslError, (InvocationState)obj, (Callback2)obj1);
    }

    private SslErrorHandler2(BridgeContext bridgeContext, WebFrame webFrame, SslError sslError)
    {
        webPage = bridgeContext;
        this.webFrame = webFrame;
        this.sslError = sslError;
    }

    private final WebFrame webFrame;
    private final BridgeContext webPage;
    private final SslError sslError;
}
