/*
 * Stop callback used by runUntilStop; invoking it only sets its StopSignal's stopped flag, which
 * the loop checks after the middleware returns.
 */
package unnamed;

final class StopCallback2 implements Callback2 {

    private final MiddlewareManager.StopSignal stopSignal;

    private StopCallback2(MiddlewareManager.StopSignal stopSignal) {
        this.stopSignal = stopSignal;
    }

    public static Callback2 create(MiddlewareManager.StopSignal stopSignal) {
        return new StopCallback2(stopSignal);
    }

    @Override
    public void invoke() {
        stopSignal.stop();
    }
}
