/*
 * Failure callback for the like-state request. It casts the received value to Throwable and passes
 * it, with the stored context, to applyLikeError.
 */
package unnamed;

final class LikeErrorCallback implements ResultCallback2 {
    private final DetailLikeHandler handler;
    private final BridgeContext context;

    private LikeErrorCallback(DetailLikeHandler handler, BridgeContext context) {
        this.handler = handler;
        this.context = context;
    }

    public static ResultCallback2 create(DetailLikeHandler handler, BridgeContext context) {
        return new LikeErrorCallback(handler, context);
    }

    @Override
    public void call(Object p0) {
        handler.applyLikeError(context, (Throwable)p0);
    }
}
