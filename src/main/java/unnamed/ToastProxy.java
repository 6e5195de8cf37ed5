package unnamed;

/**
 * A proxy track listener that falls back to the toast manager
 */
public class ToastProxy implements TrackListener {
    /**
     * Fallback used whenever no sink is set. It is created along with the proxy.
     */
    private TrackListener delegate = new ToastManager();

    /**
     * A non-null sink receives every call. Setting null restores the ToastManager fallback.
     */
    public void setSink(TrackListener sink) {
        this.sink = sink;
    }

    private TrackListener sink;

    @Override
    public void logEvent(String value) {
        if (this.sink != null) {
            this.sink.logEvent(value);
        } else {
            this.delegate.logEvent(value);
        }
    }

    @Override
    public void logEventCount(String value, int count) {
        if (this.sink != null) {
            this.sink.logEventCount(value, count);
        } else {
            this.delegate.logEventCount(value, count);
        }
    }

    @Override
    public void logEventTimed(String value, int resourceId, long duration) {
        if (this.sink != null) {
            this.sink.logEventTimed(value, resourceId, duration);
        } else {
            this.delegate.logEventTimed(value, resourceId, duration);
        }
    }
}
