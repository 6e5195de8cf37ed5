/*
 * Deferred action holding a message and a bridge context; execute sets RESULT_OK on the host with
 * the message as the data_js_call extra and finishes it, through CompatJsActions.closeWithMessage.
 */
package unnamed;

final class CloseWithMessageAction implements Action {

    private final String message;
    private final BridgeContext bridgeContext;

    private CloseWithMessageAction(String message, BridgeContext bridgeContext) {
        this.message = message;
        this.bridgeContext = bridgeContext;
    }

    public static Action create(String message, BridgeContext bridgeContext) {
        return new CloseWithMessageAction(message, bridgeContext);
    }

    @Override
    public void execute() {
        CompatJsActions.closeWithMessage(message, bridgeContext);
    }
}
