/*
 * Singleton JS handler registered as compatCloseWebViewWithMessage; it passes the page's JSON
 * arguments and callback unchanged to CompatJsActions.closeWebViewWithMessage.
 */
package unnamed;

import org.json.JSONObject;

final class CloseWebViewHandler implements JsHandler {

    private static final CloseWebViewHandler INSTANCE = new CloseWebViewHandler();

    private CloseWebViewHandler() {
    }

    public static JsHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(BridgeContext bridgeContext,
                       JSONObject jsonObject,
                       JsCallback jsCallback) {
        CompatJsActions.closeWebViewWithMessage(bridgeContext, jsonObject, jsCallback);
    }
}
