/*
 * Holds a running flag, a callback list and a last sync time, with no methods reading them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SyncTaskState {
    private AtomicBoolean running = new AtomicBoolean(false);
    private final ArrayList<SyncCallback> callbacks = new ArrayList<SyncCallback>(2);
    private long lastSyncTime = 0L;
}
