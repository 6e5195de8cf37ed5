/*
 * Holds a closed flag, a cancellation flag and a list of Resource objects, with every access to
 * them made under one lock object. close cancels any scheduled task, closes each listed resource
 * in list order, empties the list and marks the token closed; a second close returns at once.
 * After close, isCancellationRequested and removeCloseable throw IllegalStateException, so callers
 * must finish their queries first.
 */
package unnamed;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * Token to signal cancellation of an asynchronous operation.
 */
public class CancellationToken implements Closeable {
    
    /**
     * The mutable fields below are read and written only while this lock is held.
     */
    private final Object lock = new Object();
    private final List<Resource> closeables = new ArrayList<>();
    private final ScheduledExecutorService executor;
    
    private boolean cancellationRequested;
    private boolean closed;
    private ScheduledFuture<?> scheduledTask;

    /**
     * Creates a new cancellation token.
     */
    public CancellationToken() {
        executor = ExecutorFactory.createScheduledExecutor();
    }
    
    /**
     * Indicates if cancellation was requested.
     *
     * @return was cancellation requested
     */
    public boolean isCancellationRequested() {
        synchronized (lock) {
            checkNotClosed();
            return cancellationRequested;
        }
    }

    /**
     * Frees all the internal resources.
     */
    @Override
    public void close() {
        synchronized (lock) {
            if (closed) {
                return;
            }
            
            cancelScheduled();
            
            // If any resource's close throws, the exception leaves close before clear() and before
            // closed is set, so the token stays open with its list intact.
            for (Resource closeable : closeables) {
                closeable.close();
            }
            closeables.clear();
            closed = true;
        }
    }

    void removeCloseable(Resource closeable) {
        synchronized (lock) {
            checkNotClosed();
            closeables.remove(closeable);
        }
    }
    
    @Override
    public String toString() {
        return String.format(
            Locale.US,
            "%s@%s[cancellationRequested=%s]",
            getClass().getName(),
            Integer.toHexString(hashCode()),
            Boolean.toString(isCancellationRequested())
        );
    }
    
    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("Object already closed");
        }
    }
    
    private void cancelScheduled() {
        if (scheduledTask != null) {
            scheduledTask.cancel(true);
            scheduledTask = null;
        }
    }
}
