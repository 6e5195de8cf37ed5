/*
 * Subscription action behind MiddlewareManager.runChain. Each time the observable is subscribed,
 * call casts its argument to Subscriber2 and starts the chain from index 0 for that subscriber, so
 * subscribing twice runs every middleware twice.
 */
package unnamed;

final class RunChainAction implements Observable2.OnSubscribe {

    private final MiddlewareManager manager;
    private final BridgeContext context;
    private final Function4 handler;

    private RunChainAction(MiddlewareManager manager,
                           BridgeContext context,
                           Function4 handler) {
        this.manager = manager;
        this.context = context;
        this.handler = handler;
    }

    public static Observable2.OnSubscribe create(MiddlewareManager manager,
                                          BridgeContext context,
                                          Function4 handler) {
        return new RunChainAction(manager, context, handler);
    }

    @Override
    public void call(Object o) {
        manager.runChainWith(context, handler, (Subscriber2)o);
    }
}
