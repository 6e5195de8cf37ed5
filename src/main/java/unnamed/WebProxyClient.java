/*
 * WebView client middleware that tracks page-load state in the bridge context's store and handles
 * SSL errors with a confirm dialog. onReceivedTitle marks a page as loading and closes the host
 * the second time a proxy URL arrives as the title. onResource passes resource events on only
 * while that loading flag is set. onSslError reports each error to the SDK callback, then
 * proceeds, cancels or asks the user, remembering confirmed hosts in static state shared by all
 * instances.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.WebViewClient;

import com.android.lanrovan.webview.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLException;

public class WebProxyClient extends WebViewClientAdapter implements ResourceMiddleware
{
  /**
   * Static, so one confirmation affects every instance; an automatic proceed needs both this flag
   * and the host in sslAllowedHosts.
   */
  private static boolean sslAllowedForever = false;
  private static final Set<String> sslAllowedHosts = Collections.synchronizedSet(new HashSet<String>());
  /**
   * True while a dialog is showing, so further SSL errors are cancelled instead of opening a
   * second dialog. It is cleared by confirm, by cancel or by dismissal.
   */
  private boolean dialogShowing;
  /**
   * Error built when the user declines; cleared on each new title.
   */
  private ContextHolder pendingError;

  private final String proxyLoadedKey = "IS_PROXY_URL_LOADED";
  private final String loadingKey = "is_loading";

  public WebProxyClient()
  {

  }

  @Override
  public void onReceivedTitle(BridgeContext context, String title, Callback2 processed, ArgumentList chain)
  {
    context.getStore().putBoolean(loadingKey, true);
    pendingError = null;

    // The first proxy-URL title sets proxyLoadedKey; a later one closes the host and ends the
    // chain through processed.done.
    if(PageLoader.isProxyUrl(title)){
      if(context.getStore().getBoolean(proxyLoadedKey,false)){
        context.getHost().close();
        processed.done();
        return;
      }else{
         context.getStore().putBoolean(proxyLoadedKey,true);
      }
    }

    chain.next();
  }

  @Override
  public void onResource(BridgeContext context, ContextHolder error, Callback2 processed, ArgumentList chain)
  {
    // Without the loading flag, the resource event is consumed and later middlewares don't run.
    if(!context.getStore().getBoolean(loadingKey,false)){
      processed.done();
    }else {
      context.getStore().putBoolean(loadingKey, true);
      chain.next();
    }
  }

  // <editor-fold desc="error">
  @Override
  public boolean onSslError(final BridgeContext ctx, final WebFrame page, final SslError error, Callback2 handled)
  {
    // Errors with no URL, or that arrive while the host is finishing, are cancelled with no dialog
    // and no report.
    if (!ctx.getHost().isFinishing() && error != null && error.getUrl() != null)
    {
      // Every handled SSL error is reported here, including ones that will then proceed
      // automatically.
      SdkManager.getInstance().getCallback().onError(new SSLException(error.toString()));
      Uri uri = Uri.parse(error.getUrl());
      final String host = uri.getHost();
      // A host proceeds automatically only after the user has confirmed it in this dialog.
      if (sslAllowedForever && host != null && sslAllowedHosts.contains(host))
      {
        page.proceed();
        handled.done();
        return true;
      }
      else if (dialogShowing)
      {
        page.cancel();
        handled.done();
        return true;
      }

      final Context context = ctx.getHost().getContext();

      final AuthorityDialog authorityDialog = new AuthorityDialog(context,
        context.getString(R.string.webv_dig_repay_title),
        uri.getHost() + context.getString(R.string.webv_ssl_error_message),
        false);

      authorityDialog.setCancelable(false);
      authorityDialog.setConfirmText(context.getString(R.string.webv_confirm_goon));
      // Dismissal resets dialogShowing even when neither button was pressed.
      authorityDialog.setOnDismissListener(DialogDismissListener.create(this));
      authorityDialog.setListener(new AuthorityDialog.Listener()
      {
        @Override
        public void onCancel()
        {
          page.cancel();
          dialogShowing = false;
          // The refusal is recorded with WebViewClient's SSL handshake error code and sent to the
          // bridge as an error notification.
          pendingError = new ContextHolder(WebViewClient.ERROR_FAILED_SSL_HANDSHAKE, error.toString(), error.getUrl());
          BridgeActions.notifyError(ctx, pendingError.getDescription(), pendingError);
        }

        @Override
        public void onConfirm()
        {
          if (host != null)
          {
            sslAllowedHosts.add(host);
          }
          sslAllowedForever = true;
          dialogShowing = false;
          page.proceed();
        }
      });

      authorityDialog.show();
      dialogShowing = true;

      // handled.done runs and true is returned right after show, before the user chooses; proceed
      // or cancel comes later from the listener.
      handled.done();
      return true;
    }

    page.cancel();
    handled.done();
    return true;
  }

  final void onDialogDismissed(final DialogInterface dialog)
  {
    dialogShowing = false;
  }
}
