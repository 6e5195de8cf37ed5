/*
 * Extra given to an ExtendedReportListener on token failure, carrying the bridge context and the
 * page's JS callback; handleTokenFailed leaves the page unanswered on that path.
 */
package unnamed;

final class TokenResultCallback implements ExtendedReportListener.Extra {

    private final BridgeContext bridgeContext;
    private final JsCallback jsCallback;

    private TokenResultCallback(BridgeContext bridgeContext, JsCallback jsCallback) {
        this.bridgeContext = bridgeContext;
        this.jsCallback = jsCallback;
    }

    public static ExtendedReportListener.Extra create(BridgeContext bridgeContext,
            JsCallback jsCallback) {
        return new TokenResultCallback(bridgeContext, jsCallback);
    }
}
