/*
 * Base lifecycle middleware whose every hook passes straight through: hooks with a next callback
 * call next.proceed, and the JS dialog and SSL hooks return false without calling stop. Subclasses
 * override only the hooks they need, as ActivityResultHandler2 does with onActivityResult.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.ValueCallback;

public abstract class WebViewClientAdapter implements LifecycleMiddleware {

    /**
     * @param bridgeContext bridge上下文
     * @param stop 调用时表示不继续进入后续handler
     * @param next 调用结束后返回此方法执行后续handler
     */
    @Override
    public void handle(BridgeContext bridgeContext, Callback2 stop, ArgumentList next) {
        // An override must end by calling next.proceed or stop. Under MiddlewareManager.runChain,
        // a middleware that calls neither leaves the chain's subscriber never completing, and
        // calling next twice throws IllegalStateException.
        next.proceed();
    }

    public void onProgressChanged(BridgeContext bridgeContext, int progress, Callback2 stop, ArgumentList
            next) {
        next.proceed();
    }

    public void onReceivedTitle(BridgeContext bridgeContext, String title, Callback2 stop, ArgumentList
            next) {
        next.proceed();
    }

    public boolean onJsAlert(BridgeContext bridgeContext, String url, String message, HandlerRef
            handlerRef, Callback2 stop) {
        // Returning false leaves the dialog unhandled by this middleware, and since stop is not
        // invoked, a runUntilStop loop goes on to the next one.
        return false;
    }

    public boolean onJsConfirm(BridgeContext bridgeContext, String url, String message, HandlerRef
            handlerRef, Callback2 stop) {
        return false;
    }

    public boolean onJsPrompt(BridgeContext bridgeContext,
                              String url,
                              String message,
                              String defaultValue,
                              HandlerRef handlerRef,
                              Callback2 stop) {
        return false;
    }

    public void onActivityResult(BridgeContext bridgeContext,
                                 int requestCode,
                                 int resultCode,
                                 Intent data,
                                 Callback2 stop,
                                 ArgumentList next) {
        next.proceed();
    }

    public void onPageStarted(BridgeContext bridgeContext,
                              String url,
                              Callback2 stop,
                              ArgumentList next) {
        next.proceed();
    }

    public boolean onSslError(BridgeContext bridgeContext,
            WebFrame webFrame,
            SslError sslError,
            Callback2 stop) {
        // Returning false without stop leaves the SSL error to later middlewares in a runUntilStop
        // loop.
        return false;
    }

    public void onFileChooser(BridgeContext bridgeContext,
                              ValueCallback<Uri> filePathCallback,
                              Callback2 stop,
                              ArgumentList next) {
        next.proceed();
    }
}
