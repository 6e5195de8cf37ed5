/*
 * Declares reporting analytics events by string or integer id, optionally with a map or a string
 * tag.
 */
package unnamed;

import java.util.Map;

public interface StatisticsReporter {
    void reportEvent(String eventId);
    void reportEvent(String eventId, Map<String, String> tag);
    void reportEvent(int eventId);
    void reportEvent(int eventId, String tag);
}
