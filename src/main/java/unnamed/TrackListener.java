/*
 * Receiver for named tracking events, optionally with a resource id and a value.
 */
package unnamed;

public interface TrackListener {
    void logEvent(String event);
    void logEventTimed(String event, int res, long value);
    void logEventCount(String event, int res);
}
