/*
 * Singleton handler for compatTokenFailed; it forwards to CompatJsActions.handleTokenFailed, which
 * reads code (-1 if not numeric) and error and reports them to the SDK's listener.
 */
package unnamed;

import org.json.JSONObject;

/**
 * js调用报告token过期的handler，接受两个参数：
 * <ul>
 * <li>code: 错误码</li>
 * <li>error: 提示消息</li>
 * </ul>
 */
final class TokenFailedHandler implements JsHandler {

    private static final TokenFailedHandler INSTANCE = new TokenFailedHandler();

    private TokenFailedHandler() {
    }

    public static JsHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(BridgeContext bridgeContext,
                       JSONObject jsonObject,
                       JsCallback jsCallback) {
        CompatJsActions.handleTokenFailed(bridgeContext, jsonObject, jsCallback);
    }
}
