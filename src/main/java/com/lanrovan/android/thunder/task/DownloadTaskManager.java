/*
 * Singleton scheduler that runs at most five download tasks at once, one per URL, and queues the
 * rest in arrival order. It subscribes to each started task's observable and routes the result to
 * the task's onSuccess or onError. The task is then dropped from the running map and one queued
 * task is submitted in its place. restoreTasks rebuilds tasks from saved progress files, with no
 * request attached.
 */
package com.lanrovan.android.thunder.task;

import android.text.TextUtils;

import com.lanrovan.android.thunder.SimpleSubscriber;
import com.lanrovan.lib.common.assist.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class DownloadTaskManager {
    private static DownloadTaskManager INSTANCE = new DownloadTaskManager();


    /**
     * Running tasks keyed by URL; the limit of five is measured against its size.
     */
    private Map<String ,DownloadTask> tasksByUrl = new HashMap<>();
    /**
     * Waiting tasks in arrival order; getTask searches them too, so a queued URL also counts as a
     * duplicate.
     */
    private Queue<DownloadTask> pendingTasks = new LinkedBlockingDeque<>();
    private TaskExecutor executor = new TaskExecutor();
    private DownloadTaskManager(){}

    public static DownloadTaskManager getInstance(){
        return INSTANCE;
    }

    public void restoreTasks(){
        DownloadTaskInfo[] taskInfos = DownloadFilePath.loadTaskInfos();
        if(taskInfos != null){
            for (DownloadTaskInfo info : taskInfos) {
                Log.info("sdk-thunder" ,"恢复断点下载 " + info.url);
                submitTask(new DownloadTask(info));
            }
        }
    }

    /**
     * 提交任务
     * 对于一个url,最多存在一个执行中的task
     * 如果task数量已经达到上限，此时再提交的task会存入缓存队列
     * @param task
     * @return 如果此url的task已经存在,返回false
     */
    public synchronized boolean submitTask(DownloadTask task){
        boolean result = true;
        // A URL already running or queued is rejected with false.
        if(getTask(task.getTaskInfo().url) != null){
            result = false;
        }else if(tasksByUrl.size() >= 5){
            Log.info("sdk-thunder" ,"任务达到最大个数，存入缓存队列:" + task.getTaskInfo().url);
            pendingTasks.offer(task);
        }else{
            tasksByUrl.put(task.getTaskInfo().url ,task);
            executor.execute(task)
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            // The emitted value is the success flag; true leads to onSuccess,
                            // false to a generic error.
                            handleResult((Boolean) o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                task.onError(e);
                            } finally {
                                removeTask(task);
                                runNextPending();
                            }
                        }

                        public void handleResult(Boolean value) {
                            try {
                                if (value) {
                                    task.onSuccess();
                                } else {
                                    task.onError(new Exception("task run return false"));
                                }
                            } finally {
                                removeTask(task);
                                runNextPending();
                            }
                        }
                    });
        }
        return result;
    }

    private void runNextPending() {
        // Takes at most one queued task per finished task and passes it through the normal
        // submitTask checks.
        DownloadTask task = pendingTasks.poll();
        if (task != null) {
            Log.info("sdk-thunder" ,"执行缓存队列任务:" + task.getTaskInfo().url);
            submitTask(task);
        }
    }

    private synchronized void removeTask(DownloadTask task){
        tasksByUrl.remove(task.getTaskInfo().url);
    }

    public DownloadTask getTask(String url){
        // Checks the running map first, then scans a snapshot of the queue for a matching URL.
        DownloadTask task = tasksByUrl.get(url);
        if (task == null) {
            for (DownloadTask curTask : pendingTasks.toArray(new DownloadTask[]{})) {
                if (TextUtils.equals(curTask.getTaskInfo().url, url)) {
                    task = curTask;
                    break;
                }
            }
        }
        return task;
    }

}
