/*
 * Adapts DetailLikeHandler to the JsHandler interface by passing each message, context and
 * callback to its package-private handleLikeMessage.
 */
package unnamed;

import org.json.JSONObject;

final class DetailLikeInvoker implements JsHandler {
    private final DetailLikeHandler detailHandler;

    private DetailLikeInvoker(DetailLikeHandler detailHandler) {
        this.detailHandler = detailHandler;
    }

    public static JsHandler create(DetailLikeHandler detailHandler) {
        return new DetailLikeInvoker(detailHandler);
    }

    @Override
    public void handle(BridgeContext p0, JSONObject p1, JsCallback p2) {
        detailHandler.handleLikeMessage(p0, p1, p2);
    }
}
