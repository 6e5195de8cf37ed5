/*
 * Two WebView client middlewares for the page's chrome. TitleUpdater shows or hides the error view
 * and sets the title bar on each resource event, keeping the network-error title for one event
 * after a failure. PageEventHandler drives the progress view or the loading indicator, and shows
 * the URL as the title when a page starts.
 */
package unnamed;

import android.text.TextUtils;

import com.android.lanrovan.webview.R;

public class WebViewActions
{

  public static class TitleUpdater extends WebViewClientAdapter implements ResourceMiddleware
  {
    /**
     * Set by an error event, then read and cleared by the next event without an error, so exactly
     * one follow-up event shows the network-error title.
     */
    private boolean hadNetworkError;

    @Override
    public void onResource(BridgeContext context, ContextHolder error, Callback2 processed, ArgumentList chain)
    {
      if (error != null)
      {
        hadNetworkError = true;
        context.getHost().showErrorView();
        chain.next();
        return;
      }

      ActionDispatcher dispatcher = context.getHost().getTitleBar();

      if (hadNetworkError)
      {
        dispatcher.setTitle(context.getHost().getContext().getString(R.string.webv_txtNetworkError));
      }
      else
      {
        context.getHost().hideErrorView();

        String title = context.getWebView().getTitle();
        // The proxy URL is never shown as a title, and a null title leaves the bar unchanged.
        if (title != null && !TextUtils.equals(PageLoader.getProxyUrl(), title))
        {
          dispatcher.setTitle(title);
        }
      }

      hadNetworkError = false;
      chain.next();
    }
  }

  public static class PageEventHandler extends WebViewClientAdapter
  {
    @Override
    public void onReceivedTitle(BridgeContext context, String url, Callback2 processed, ArgumentList chain)
    {
      // The host's progress view is used when there is one; otherwise a loading indicator is
      // shown.
      if(context.getHost().getProgressView()!= null){
        context.getHost().getProgressView().show();
      }else
        context.getHost().showLoading("");
      chain.next();
    }

    @Override
    public void onProgressChanged(BridgeContext context, int progress, Callback2 processed, ArgumentList chain)
    {
      // Progress is ignored when the start URL is a proxy URL. Without a progress view, loading is
      // hidden once progress passes 25: 26 hides it, 25 does not.
      if (!PageLoader.isProxyUrl(context.getWebView().getStartUrl()))
      {
        if(context.getHost().getProgressView()!=null){
          context.getHost().getProgressView().setProgress(progress);
        }
        else if (progress > 25)
          context.getHost().hideLoading();
      }
      chain.next();
    }


    @Override
    public void onPageStarted(BridgeContext context, String url, Callback2 processed, ArgumentList chain)
    {
      // The URL is shown as a provisional title unless it is the proxy URL.
      if (!TextUtils.equals(url, PageLoader.getProxyUrl()))
      {
        context.getHost().getTitleBar().setTitle(url);
      }
      chain.next();
    }

  }
}
