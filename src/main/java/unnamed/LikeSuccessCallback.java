/*
 * Success callback for the like-state request. It casts the received value to Boolean and passes
 * it, with the stored context, to applyLikeResult.
 */
package unnamed;

final class LikeSuccessCallback implements ResultCallback2 {
    private final DetailLikeHandler handler;
    private final BridgeContext context;

    private LikeSuccessCallback(DetailLikeHandler handler, BridgeContext context) {
        this.handler = handler;
        this.context = context;
    }

    public static ResultCallback2 create(DetailLikeHandler handler, BridgeContext context) {
        return new LikeSuccessCallback(handler, context);
    }

    @Override
    public void call(Object p0) {
        handler.applyLikeResult(context, (Boolean)p0);
    }
}
