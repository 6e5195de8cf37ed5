/*
 * Runs queued tasks one at a time, starting each only after the previous one reports back, and
 * removes each task from the queue as it starts. A cancel or failure stops the chain and is passed
 * on; an empty queue reports success. Error text from tasks is always passed on as null.
 */
package com.jalvotra.financessdk.mode.task;

import java.util.ArrayList;

public class ChainTaskManage {
    private ArrayList<BaseTask> tasks = new ArrayList<>();
    private BaseTask.ITaskFinishListener finishListener;
    private boolean running = false;


    public void addTask(BaseTask task) {
        // Tasks added while a run is in progress are ignored without notice.
        if (running) {
            return;
        }

        tasks.add(task);
    }

    public void start(BaseTask.ITaskFinishListener listener) {
        if (running) {
            return;
        }

        finishListener = listener;

        running = true;

        runNext();
    }

    private void runNext() {
        if (tasks.isEmpty()) {
            running = false;

            if (finishListener != null) {
                finishListener.onTaskFinished(false, true, null);
            }

            return;
        }

        BaseTask task = tasks.remove(0);
        // Null entries are skipped.
        if (task == null) {
            runNext();
            return;
        }

        task.setFinishListener(new BaseTask.ITaskFinishListener() {
            @Override
            public void onTaskFinished(boolean isCancel, boolean isSuccess, String errMsg) {
                if (isCancel) {
                    running = false;

                    if (finishListener != null) {
                        finishListener.onTaskFinished(true, false, null);
                    }

                    return;
                } else if (!isSuccess) {
                    running = false;

                    if (finishListener != null) {
                        finishListener.onTaskFinished(false, false, null);
                    }

                    return;
                }

                runNext();
            }
        });

        // The listener is attached before start because a task may report from inside start, as
        // RedDotQueryTask does when its switch is off; runNext then recurses on the same stack.
        task.start();
    }
}
