/*
 * Singleton callback for the two-second timer in scheduleDelayedClear; it passes the timer's Long
 * tick on to BbsSdk.onDelayElapsed.
 */
package unnamed;

final class DelayedClearAction implements ResultCallback2 {

    private static final DelayedClearAction INSTANCE = new DelayedClearAction();

    private DelayedClearAction() {
    }

    public static ResultCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object ignored) {
        BbsSdk.onDelayElapsed((Long) ignored);
    }
}
