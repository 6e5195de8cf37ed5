/*
 * Stateless shared Runnable that clears the BBS session through BBSNavigator.clearBbsSession each
 * time the main handler runs it.
 */
package unnamed;

final class LogoutTask implements Runnable {

    private static final LogoutTask INSTANCE = new LogoutTask();

    private LogoutTask() {

    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        BBSNavigator.clearBbsSession();
    }
}
