/*
 * Builds the fixed list of default middlewares in insertion order, plus a one-entry fallback list,
 * once when the class loads. Through ErrorViewFactory it also supplies the error view, whose
 * reload button reloads the WebView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.android.lanrovan.webview.R;

import java.util.ArrayList;
import java.util.List;

public class MiddlewareRegistry {

    private static final List<InvocationState> middlewares = new ArrayList<>();

    private static final List<InvocationState> fallbackMiddlewares = new ArrayList<>();

    static {
        middlewares.add(new CleanupAction());
        middlewares.add(new WebProxyClient());
        middlewares.add(new WebViewActions.PageEventHandler());
        middlewares.add(new BridgeCheckHandler());
        middlewares.add(new RefreshTokenHandler());
        middlewares.add(new HeaderInjector());
        middlewares.add(new JsBridgeLoader());
        middlewares.add(new DialogPrompter());
        middlewares.add(new NetStatusPlugin());
        middlewares.add(new NavBarStateHandler());
        middlewares.add(new UrlLoadHandler());
        middlewares.add(new ExternalUrlHandler());
        middlewares.add(ViewActionFactory.createViewAction(ErrorViewFactory.getInstance()));
        middlewares.add(new ActivityResultHandler2());
        middlewares.add(new FileChooserHandler());

        fallbackMiddlewares.add(new WebViewActions.TitleUpdater());
    }

    static View createErrorView(BridgeContext bridgeContext) {
        Context context = bridgeContext.getWebView().getContext();
        // Inflating with a null root and attachToRoot false returns the layout's own root view,
        // not attached anywhere, for the caller to place.
        View errorView = LayoutInflater.from(context).inflate(R.layout.webv_webview_error, null, false);

        View reloadButton = errorView.findViewById(R.id.wv_load_error);
        // If the layout has no wv_load_error view, the error view comes back without any reload
        // action.
        if (reloadButton != null) {
            reloadButton.setOnClickListener(ReloadClickListener2.create(bridgeContext));
        }
        return errorView;
    }

    static void reloadPage(BridgeContext bridgeContext, View v) {
        WacWebView wacWebView = bridgeContext.getWebView();
        wacWebView.reload();
    }

    /**
     * Both getters hand out the static lists themselves, so a caller's additions or removals
     * change them for every later caller.
     */
    public static List<InvocationState> getMiddlewares() {
        return middlewares;
    }

    public static List<InvocationState> getFallbackMiddlewares() {
        return fallbackMiddlewares;
    }
}
