/*
 * Singleton stream source for refreshCache; on subscription it lets BbsSdk.emitReady push the
 * readiness flag and complete.
 */
package unnamed;

final class InitAction implements AsyncStream.Source {

    private static final InitAction INSTANCE = new InitAction();

    private InitAction() {
    }

    public static AsyncStream.Source getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object subscriber) {
        BbsSdk.emitReady((Subscriber2) subscriber);
    }
}
