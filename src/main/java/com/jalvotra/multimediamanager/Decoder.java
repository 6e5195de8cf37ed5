/*
 * Runs a consumer loop against a DecodePipe. While holding the queue's monitor, it asks for a task
 * and sleeps on that monitor when none is ready. Outside the lock, it fills the task's bitmap from
 * BitmapCache, hands the task back through releaseStorage, then runs its callbacks.
 */
package com.jalvotra.multimediamanager;

/**
 * Worker that takes tasks, gets each bitmap from the cache or from file, and runs the callbacks on
 * this thread.
 */
final class Decoder extends Thread {
    private boolean stopped = false;
    private DecodePipe queue;

    Decoder(DecodePipe queue) {
        this.queue = queue;
    }

    public void run() {
        while (!stopped) {
            // A null result means no task is ready. The thread then waits on the queue monitor, so
            // producers must notify that same object.
            FileStorage task;
            // The check and the wait happen under one lock, so a producer that adds a task and
            // calls notify while holding the queue cannot slip in between the empty check and the
            // wait. Decoder threads sharing one pipe also never acquire a task at the same moment.
            synchronized (queue) {
                task = this.queue.acquireStorage(); // 取出1个图片加载任务
                if (task == null) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        // An interrupt is printed and the loop continues.
                        e.printStackTrace();
                    }
                }
            }
            if (task != null) {
                // The task is returned to the queue before its callbacks run, and the callbacks
                // run on this worker thread.
                BitmapCache cache = BitmapCache.getInstance();
                // 从缓存中读取，没有时从文件加载
                task.setBitmap(cache.get(task.getPath(), true));
                // 将任务交回队列
                this.queue.releaseStorage(task);
                // 执行回调通知
                task.notifyCallbacks();
            }
            if (stopped) {
                break;
            }
        }
    }

    public interface DecodePipe {
        public FileStorage acquireStorage();

        public void releaseStorage(FileStorage task);

    }
}
