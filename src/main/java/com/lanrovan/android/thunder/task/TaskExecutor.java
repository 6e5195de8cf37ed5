/*
 * Decorates a task's download observable: a non-resumable task fails on its first error, while a
 * resumable one is retried through the task's retry policy with a growing delay between attempts.
 */
package com.lanrovan.android.thunder.task;

import com.lanrovan.android.thunder.exception.InvalidRequestException;
import com.lanrovan.lib.common.assist.Log;

import java.util.concurrent.TimeUnit;

import rx.Observable;

class TaskExecutor {

    public Observable<Boolean> execute(DownloadTask task) {
        return !task.getTaskInfo().resumable ? task.start() : task.start()
                .retryWhen(errors -> retryOnError(task, errors));
    }

    Observable retryOnError(DownloadTask task, Observable observable) {
        return observable
                .flatMap(throwable -> handleError(task, (Throwable) throwable));
    }

    Observable handleError(DownloadTask task, Throwable throwable) {
        try {
            Log.error("sdk-thunder" ,task.getTaskInfo().url + " failed", throwable);
            // Any InvalidRequestException in the cause chain fails at once without using up a
            // retry.
            if (isCauseOf(throwable, InvalidRequestException.class)) {
                return Observable.error(throwable);
            }
            // With the default policy and limit of 10, the delays run 1, 2, 4 and so on up to 512
            // seconds, and the eleventh failure ends the task.
            task.getRetryPolicy().retryOrThrow(throwable);
        } catch (Throwable e) {
            return Observable.error(throwable);
        }
        Log.info("sdk-thunder" ,String.format("重试 %s 第 %s 次", task.getTaskInfo().url, task.getRetryPolicy().getRetryCount()));
        // The timer's single emission makes retryWhen resubscribe after the delay.
        return Observable.timer(task.getRetryPolicy().getDelay(), TimeUnit.SECONDS);
    }

    private boolean isCauseOf(Throwable origin, Class<? extends Exception> causeClass) {
        Throwable throwable = origin;
        boolean isCause = false;
        while (throwable != null) {
            // Exact class match, so subclasses of the given class do not count.
            if (throwable.getClass() == causeClass) {
                isCause = true;
                break;
            }
            throwable = throwable.getCause();
        }
        return isCause;
    }
}
