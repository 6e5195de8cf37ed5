/*
 * Runnable posted by ToastHelper.show that displays its message through ToastHelper.showNow when
 * the main handler runs it.
 */
package unnamed;

final class ShowToastTask implements Runnable {

    private final String message;

    private ShowToastTask(String message) {
        this.message = message;
    }

    public static Runnable create(String message) {
        return new ShowToastTask(message);
    }

    @Override
    public void run() {
        ToastHelper.showNow(message);
    }
}
