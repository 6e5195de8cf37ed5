package com.lanrovan.android.logsdk.store;

import android.content.Context;

import com.lanrovan.android.logsdk.model.MLog;
import com.lanrovan.android.logsdk.upload.UploadEngine;
import com.lanrovan.android.logsdk.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton that buffers logs in memory and writes them to SQLite in batches.
 */
public class MLogStoreMgr
{
    private static MLogStoreMgr instance;

    private IMLogStore store;

    private List<MLog> pendingLogs;

    private MLogStoreMgr(Context context)
    {
        pendingLogs = new CopyOnWriteArrayList<MLog>();
        store = new MLogSqliteStore(context);
        // Creating the manager also starts the periodic upload loop and one cleanup pass.
        UploadEngine.getInstance().start();
        TaskExecutor.getInstance().execute(new CleanDbTask());
    }

    public static synchronized MLogStoreMgr getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new MLogStoreMgr(context);
        }
        return instance;
    }

    public void add(MLog log)
    {

        pendingLogs.add(log);
        // if enough logs, insert them into db immediately
        if (pendingLogs.size() >= 5)
        {
            TaskExecutor.getInstance().cancelMessages(0);
            TaskExecutor.getInstance().postDelayed(0, flushTask, 0);
        }
        else if (!TaskExecutor.getInstance().hasMessages(0))
        {
            // insert logs into db in five seconds
            TaskExecutor.getInstance().postDelayed(0, flushTask, 5 * 1000);
        }

    }

    /**
     * flushes the pending logs into the db.
     */
    private Runnable flushTask = new Runnable() {
        public void run()
        {
            flush();
        }
    };

    /**
     * used by UploadTask, delete the uploaded logs from db.
     * 
     * @param logs
     *            uploaded logs
     * @return the number of logs which are deleted.
     */
    public int deleteLogs(List<MLog> logs)
    {
        int count = store.deleteLogs(logs);
        return count;
    }

    /**
     * used by UploadTask, get logs which will be uploaded.
     * 
     * @param limit
     *            how many logs to be uploaded
     * @return logs
     */
    public List<MLog> getLogs(int limit)
    {
        return store.fetch(limit);
    }

    /**
     * insert the logs which are temporarily stored in cache into the db.
     */
    public synchronized void flush()
    {
        try
        {
            List<MLog> toPersist = null;
            // The copy and the clear happen together, so a log is written by only one flush.
            synchronized (pendingLogs)
            {
                if (pendingLogs.size() > 0)
                {
                    toPersist = new ArrayList<MLog>(pendingLogs);
                    pendingLogs.clear();
                }
            }
            if (toPersist != null && toPersist.size() > 0)
            {
                store.insertLogs(toPersist);
            }
            // Over 9000 stored rows, a cleanup pass is queued.
            if (getCount() > 9000)
            {
                TaskExecutor.getInstance().execute(new CleanDbTask());
            }
        }
        catch (Throwable e)
        {
        }
    }

    /**
     * how many logs stored in database.
     * 
     * @return the number of stored logs
     */
    public long getCount()
    {
        return store.count2();
    }

    class CleanDbTask implements Runnable {
        @Override
        public void run()
        {
            cleanExpired();
            // Expired rows go first. If more than 9000 remain, the 1000 lowest ids are dropped.
            if (store.count2() > 9000)
            {
                trimOldest();
            }
        }
    }

    private void cleanExpired()
    {
        Calendar cal1 = Calendar.getInstance();
        cal1.add(Calendar.DAY_OF_MONTH, -3);
        // The cutoff is 3 days, about 259,200,000 ms, before now. It is passed as a string and
        // compared with the TEXT time column.
        long threeDayAgo = cal1.getTimeInMillis();
        store.deleteBefore("time", String.valueOf(threeDayAgo));

    }

    private void trimOldest()
    {
        int recCount = 1000;
        store.trimOldest(recCount);
    }

}
