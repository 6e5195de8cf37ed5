/*
 * Callback2 passed to each middleware as its stop callback; invoking it makes the manager complete
 * the chain's subscriber, skipping the remaining middlewares.
 */
package unnamed;

final class NextStepCallback implements Callback2 {

    private final MiddlewareManager manager;
    private final Subscriber2 subscriber;

    private NextStepCallback(MiddlewareManager manager, Subscriber2 subscriber) {
        this.manager = manager;
        this.subscriber = subscriber;
    }

    public static Callback2 create(MiddlewareManager manager, Subscriber2 subscriber) {
        return new NextStepCallback(manager, subscriber);
    }

    @Override
    public void invoke() {
        manager.completeChain(subscriber);
    }
}
