/*
 * Base for tasks run in sequence: start does nothing here, and subclasses report their end through
 * notifyFinish to whichever listener was set last.
 */
package com.jalvotra.financessdk.mode.task;

public class BaseTask implements ITask {
    protected ITaskFinishListener listener;

    public void start() {

    }

    public void notifyFinish(boolean isCancel, boolean isSuccess, String errMsg) {
        // With no listener set, the outcome is dropped.
        if (listener != null) {
            listener.onTaskFinished(isCancel, isSuccess, errMsg);
        }
    }

    public interface ITaskFinishListener {
        void onTaskFinished(boolean isCancel, boolean isSuccess, String errMsg);
    }

    public void setFinishListener(ITaskFinishListener listener) {
        this.listener = listener;
    }
}
