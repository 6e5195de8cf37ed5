/*
 * Carries a file-chooser request's state: the handler, the request code, the bridge context, the
 * WebView ValueCallback and a Context. When the awaited result arrives, it is cast to Boolean and
 * passed with all of these to FileChooserHandler.launchChooser, which goes on with the chooser
 * from that point.
 */
package unnamed;

import android.content.Context;
import android.webkit.ValueCallback;

final class ValueCallbackAdapter implements ResultCallback2
{
  private final FileChooserHandler handler;
  private final int requestCode;
  private final BridgeContext bridgeContext;
  /**
   * The raw ValueCallback as the WebView supplied it; launchChooser decides what value it gets.
   */
  private final ValueCallback callback;
  private final Context context;

  private ValueCallbackAdapter(FileChooserHandler handler, int requestCode, BridgeContext bridgeContext, ValueCallback callback, Context context)
  {
    this.handler = handler;
    this.requestCode = requestCode;
    this.bridgeContext = bridgeContext;
    this.callback = callback;
    this.context = context;
  }

  public static ResultCallback2 create(FileChooserHandler handler, int requestCode, BridgeContext bridgeContext, ValueCallback callback, Context context) {
    return new ValueCallbackAdapter(handler, requestCode, bridgeContext, callback, context);
  }

  // <editor-fold desc="lambda">
  @Override
  public void call(Object o)
  {
    handler.launchChooser(requestCode, bridgeContext, callback, context, (Boolean) o);
  }
  // </editor-fold>
}
