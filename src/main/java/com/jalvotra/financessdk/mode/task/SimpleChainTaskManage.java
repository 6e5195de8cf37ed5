/*
 * Runs queued tasks strictly one after another, removing each from the queue before starting it. A
 * task's failure is ignored and the next task starts. Only a cancel stops the run, reported
 * through onCancelled, while draining the queue reports onAllFinished.
 */
package com.jalvotra.financessdk.mode.task;

import java.util.ArrayList;

/**
 * 时间首尾相连的锁链式一对一的任务执行管理
 */
public class SimpleChainTaskManage {
    private ArrayList<BaseTask> tasks = new ArrayList<>();
    private SimpleChainTaskManage.LaunchFinishListener finishListener;
    private boolean running = false;


    public void addTask(BaseTask task) {
        // Adding is refused without notice while a run is in progress.
        if (running) {
            return;
        }

        tasks.add(task);
    }

    public void start(SimpleChainTaskManage.LaunchFinishListener listener) {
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
                finishListener.onAllFinished();
            }

            return;
        }

        BaseTask task = tasks.remove(0);
        if (task == null) {
            runNext();
            return;
        }

        // Set before start because a task may report inside its own start call, which recurses
        // into runNext on the same stack.
        task.setFinishListener(new BaseTask.ITaskFinishListener() {
            @Override
            public void onTaskFinished(boolean isCancel, boolean isSuccess, String errMsg) {
                if (isCancel) {
                    running = false;

                    if (finishListener != null) {
                        finishListener.onCancelled();
                    }

                    return;
                }

                runNext();
            }
        });

        task.start();
    }

    /**
     * A run ends with onAllFinished after the last task, or with onCancelled at the first cancel.
     */
    public interface LaunchFinishListener {
        void onAllFinished();
        void onCancelled();
    }
}
