/*
 * Singleton callback at the end of refreshCache's chain; it unboxes the emitted readiness flag and
 * passes it to BbsSdk.scheduleDelayedClear.
 */
package unnamed;

final class CacheCheckAction implements ResultCallback2 {

    private static final CacheCheckAction INSTANCE = new CacheCheckAction();

    private CacheCheckAction() {
    }

    public static ResultCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object success) {
        BbsSdk.scheduleDelayedClear((Boolean) success);
    }
}
