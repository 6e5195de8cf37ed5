/*
 * Singleton handler for compatTransformBackToCloseWithMessage; it forwards to
 * CompatJsActions.transformBackToClose, which replaces the host's back action with a close that
 * returns the page's message.
 */
package unnamed;

import org.json.JSONObject;

final class TransformBackToCloseHandler implements JsHandler {

    private static final TransformBackToCloseHandler INSTANCE = new TransformBackToCloseHandler();

    private TransformBackToCloseHandler() {
    }

    public static JsHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(BridgeContext bridgeContext,
                       JSONObject jsonObject,
                       JsCallback jsCallback) {
        CompatJsActions.transformBackToClose(bridgeContext, jsonObject, jsCallback);
    }
}
