/*
 * Installs and maintains the JavaScript bridge. On page finish it registers a new JsBridgePlugin's
 * interface, publishes HandlerRegistry's action list as window.web.actionList and runs the bundled
 * bridge script. Later resource and progress events check for the bridge and inject it again when
 * it is missing. JSON prompts carrying a "method" field are answered by the plugin.
 */
package unnamed;

import com.android.lanrovan.webview.R;
import com.android.lanrovan.webview.jsbridge.JsBridgePipe;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeLoader extends WebViewClientAdapter implements PageFinishMiddleware, ResourceMiddleware
{
    /**
     * Replaced on every page finish. onJsPrompt creates it lazily when a prompt arrives before any
     * finish.
     */
    private JsBridgePlugin bridgePlugin;
    /**
     * Set by a resource call that carries a holder. The next call without one clears it and skips
     * the bridge check.
     */
    private boolean pendingRequest;
    /**
     * True once the bridge has been injected for the current load, and cleared whenever progress
     * drops to 25 or below.
     */
    private boolean inputVisible;

    public JsBridgeLoader()
    {
    }

    @Override
    public void onFinish(BridgeContext bridgeContext, Callback2 callback, ArgumentList chain)
    {
        this.bridgePlugin = new JsBridgePlugin("web", JsBridgePipe.class);
        bridgeContext.getBridgeInjector().addJavascriptInterface(this.bridgePlugin.getJavascriptInterface());
        InputStream stream = bridgeContext.getWebView().getContext().getResources().openRawResource(R.raw.bridge);
        bridgeContext.getBridgeInjector().loadUrl("javascript:window.web.actionList=" + HandlerRegistry.getActionList());
        bridgeContext.getBridgeInjector().loadUrl("javascript:" + this.readAssetText(stream));
        chain.next();
    }

    @Override
    public void onResource(BridgeContext bridgeContext, ContextHolder holder, Callback2 callback, ArgumentList chain)
    {
        // There are three cases. A holder marks a pending request. The first holder-less call
        // after that only clears the mark. Any other holder-less call checks whether the page
        // still has the bridge.
        if (holder != null)
        {
            this.pendingRequest = true;
            chain.next();
        }
        else if (this.pendingRequest)
        {
            this.pendingRequest = false;
            chain.next();
        }
        else
        {
            // Inject the bridge again if the page does not have it.
            bridgeContext.getBridgeInjector().checkBridge(bridgeContext).subscribe(new ApiSubscriber()
            {
                @Override
                public void onNext(Object result)
                {
                    this.handleResult((Boolean) result);
                }

                public void handleResult(Boolean injected)
                {
                    // A false result means the bridge is missing, so it is injected before
                    // continuing. chain.next() runs in both outcomes.
                    if (!injected)
                    {
                        bridgeContext.getBridgeInjector().injectBridge(bridgeContext);
                    }

                    chain.next();
                }

                @Override
                public void onError(Throwable error)
                {
                    // If the check itself fails, the bridge is injected anyway.
                    bridgeContext.getBridgeInjector().injectBridge(bridgeContext);
                    chain.next();
                }
            });
        }
    }

    @Override
    public void onProgressChanged(BridgeContext bridgeContext, int progress, Callback2 callback, ArgumentList chain)
    {
        // Inject once per load as soon as progress passes 25.
        if (progress <= 25)
        {
            // For example, progress 10 resets the flag, 30 injects and sets it, and 80 does
            // nothing. A new load reporting 10 then allows the next injection.
            this.inputVisible = false;
        }
        else if (!this.inputVisible)
        {
            bridgeContext.getBridgeInjector().injectBridge(bridgeContext);
            this.inputVisible = true;
        }

        chain.next();
    }

    @Override
    public boolean onJsPrompt(BridgeContext bridgeContext, String url, String message, String defaultValue, HandlerRef handlerRef, Callback2 callback)
    {
        // Only prompts carrying a JSON bridge call with a "method" are handled here.
        try
        {
            JSONObject request = new JSONObject(message);
            // getString throws JSONException when "method" is missing or the message is not a JSON
            // object. Such prompts return false without consuming the callback.
            request.getString("method");
            if (this.bridgePlugin == null)
            {
                this.bridgePlugin = new JsBridgePlugin("web", JsBridgePipe.class);
            }
            handlerRef.confirmWithResult(this.bridgePlugin.handleMessage(bridgeContext.getWebView(), message));
            callback.consume();
            return true;
        }
        catch (JSONException e)
        {
            return false;
        }
    }

    private String readAssetText(InputStream stream)
    {
        String text = "";

        try
        {
            // The \A delimiter matches only the start of input, so the first token is the whole
            // stream. An empty stream yields "".
            Scanner scanner = (new Scanner(stream, "UTF-8")).useDelimiter("\\A");
            if (scanner.hasNext())
            {
                text = scanner.next();
            }
            else
            {
                text = "";
            }

            stream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return text;
    }
}
