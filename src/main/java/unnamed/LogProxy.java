package unnamed;

import java.util.Map;

/**
 * Forwards events to the delegate if one is set, otherwise to the default tracker
 */
public class LogProxy implements StatisticsReporter {
    /**
     * When null, every overload goes to PointSdk. When set, all events go only to the delegate and
     * never to both.
     */
    private StatisticsReporter delegate;

    /**
     * Passing null returns reporting to the default tracker.
     */
    public void setDelegate(StatisticsReporter delegate) {
        this.delegate = delegate;
    }

    @Override
    public void reportEvent(int id) {
        if (this.delegate != null) {
            this.delegate.reportEvent(id);
        } else {
            PointSdk.trackEvent(id);
        }
    }

    @Override
    public void reportEvent(int id, String value) {
        if (this.delegate != null) {
            this.delegate.reportEvent(id, value);
        } else {
            PointSdk.trackEvent(id, value);
        }
    }

    @Override
    public void reportEvent(String event) {
        if (this.delegate != null) {
            this.delegate.reportEvent(event);
        } else {
            PointSdk.trackEvent(event);
        }
    }

    @Override
    public void reportEvent(String event, Map<String, String> map) {
        if (this.delegate != null) {
            this.delegate.reportEvent(event, map);
        } else {
            PointSdk.trackEvent(event, map);
        }
    }
}
