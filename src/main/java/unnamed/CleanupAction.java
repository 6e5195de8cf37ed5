/*
 * Middleware step that registers the compat JS handlers, initializes the WebView and starts the
 * white-list download, then calls chain.next() so later steps run.
 */
package unnamed;

public class CleanupAction extends OnceMiddleware
{

  @Override
  protected void process(BridgeContext context, Callback2 event, ArgumentList chain)
  {
    CompatJsActions.registerCompatHandlers();
    WebViewInitializer.init();

    HostWhiteListManager.getInstance().downloadWhiteList();

    chain.next();
  }
}
