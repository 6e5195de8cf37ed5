/*
 * Queues callbacks per host lifecycle stage and runs them later: addTask files a task under its
 * stage's ordinal, and executeTasks runs that stage's list in insertion order, then empties it.
 */
package com.android.lanrovan.webview;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class PendingTaskManager {
    /**
     * Keyed by WebViewHostLifeCycle ordinal; a stage has no entry until its first task is added.
     */
    private SparseArray<List<PendingTask>> pendingTasks = new SparseArray<>();


    /**
     * Builds a new manager on each call, so tasks are seen only by the instance that queued them.
     */
    public static PendingTaskManager getInstance() {
        return new PendingTaskManager();
    }

    private PendingTaskManager() {
    }

    public void addTask(WebViewHostLifeCycle when, PendingTask task) {
        List<PendingTask> pendingTaskList = pendingTasks.get(when.ordinal());

        if (pendingTaskList == null) {
            pendingTasks.put(when.ordinal(), new ArrayList<PendingTask>(2));
        }

        pendingTasks.get(when.ordinal()).add(task);
    }

    public void executeTasks(WebViewHostLifeCycle when) {
        List<PendingTask> tasks = pendingTasks.get(when.ordinal());

        if (tasks != null) {
            for (PendingTask pendingTask : tasks) {
                // A throwing task is logged and skipped so later tasks still run. The list is
                // cleared after the loop, so each added task runs once.
                try {
                    pendingTask.run();
                } catch (Throwable throwable) {
                    Log.e("PendingTaskManager", "execute task " + pendingTask + " failed", throwable);
                }
            }

            tasks.clear();
        }
    }

    public interface PendingTask {
        void run();
    }

}
