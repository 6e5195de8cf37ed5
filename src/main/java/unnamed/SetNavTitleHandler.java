/*
 * Singleton handler for compatSetNavTitle that forwards to CompatJsActions.setNavTitle, which sets
 * the title bar text from the title field, or "" if it is absent, and answers "".
 */
package unnamed;

import org.json.JSONObject;

/**
 * 设置页面标题
 */
final class SetNavTitleHandler implements JsHandler {

    private static final SetNavTitleHandler INSTANCE = new SetNavTitleHandler();

    private SetNavTitleHandler() {
    }

    public static JsHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(BridgeContext bridgeContext,
                       JSONObject jsonObject,
                       JsCallback jsCallback) {
        CompatJsActions.setNavTitle(bridgeContext, jsonObject, jsCallback);
    }
}
