/*
 * Buffers report bodies in memory and writes them to the SQLite-backed store in batches. A write
 * happens at once when five are pending, or otherwise after a five-second delay posted on the
 * monitor executor under message id 0. One instance is built lazily from the first context passed
 * in. Its constructor also starts the periodic upload scheduler and submits a one-off purge of old
 * and excess rows.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogManager {

    private static LogManager instance;
    private ReportDao store;

    private static final long DELAY = 5 * 1000;
    private static final int AUTO_HANDLE_IN = 5;

    /**
     * Copy-on-write so add can append from any thread while flush takes its snapshot under a lock
     * on this list.
     */
    private List<ReportBody> pending = new CopyOnWriteArrayList<>();

    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    private LogManager(Context ctx) {
        store = new SqliteLogStore(ctx);
        NetworkAwareScheduler.getInstance().start();

        MonitorExecutor.getInstance().submit2(new PurgeTask());
    }

    public static synchronized LogManager getInstance(Context ctx) {
        if (null == instance) {
            instance = new LogManager(ctx);
        }
        return instance;
    }

    public void add(ReportBody reportBody) {
        pending.add(reportBody);

        // At the threshold, any queued delayed flush is replaced by one with zero delay. Otherwise
        // a delayed flush is posted only if none is queued, so a burst of fewer than five adds
        // shares one five-second timer.
        if (pending.size() >= AUTO_HANDLE_IN) {
            MonitorExecutor.getInstance().removeMessages(0);
            MonitorExecutor.getInstance().postDelayed(0, flushTask, 0);
        } else if (!MonitorExecutor.getInstance().hasMessages(0)) {
            MonitorExecutor.getInstance().postDelayed(0, flushTask, DELAY);
        }
    }

    public int deleteLogs(List<ReportBody> reportBodies) {
        return store.deleteReports(reportBodies);
    }

    public List<ReportBody> loadLogs(int count) {
        return store.loadReports(count);
    }

    public synchronized void flush() {
        try {
            List<ReportBody> cachedLogs = null;

            synchronized (pending) {
                if (pending.size() > 0) {
                    cachedLogs = new ArrayList<>(pending);
                    pending.clear();
                }
            }

            // The snapshot is saved outside the list lock, so the database write does not block
            // other users of the list.
            if (cachedLogs != null && cachedLogs.size() > 0) {
                store.saveReports(cachedLogs);
            }
        } catch (Throwable e) {
        }
    }

    private void purgeOld() {
        Calendar cal = Calendar.getInstance();
        // Example: called on day 10, this gives a cutoff of day 7 at the same clock time;
        // saveSetting with key "time" then deletes rows whose time sorts below this millisecond
        // value.
        cal.add(Calendar.DAY_OF_MONTH, -3);
        long target = cal.getTimeInMillis();
        store.saveSetting("time", String.valueOf(target));
    }

    private void trimExcess() {
        // Removes the 1000 rows with the lowest ids rather than cutting the table down to 1000;
        // with 3500 rows, 2500 remain.
        store.trimTo(1000);
    }

    class PurgeTask implements Runnable {

        @Override
        public void run() {
            //remove old logs
            purgeOld();

            //trim the store when it grows too large
            if (store.count2() > 3000) {
                trimExcess();
            }
        }
    }
}
