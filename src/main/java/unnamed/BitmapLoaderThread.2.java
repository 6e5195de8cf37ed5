package unnamed;

/**
 * Worker that takes tasks, gets each bitmap from the cache or from file, and runs the callbacks on
 * this thread.
 */
final class BitmapLoaderThread extends Thread {
    private boolean stopped = false;
    private TaskQueue queue;

    BitmapLoaderThread(TaskQueue queue) {
        this.queue = queue;
    }

    public void run() {
        while (!stopped) {
            // A null result means no task is ready. The thread then waits on the queue monitor, so
            // producers must notify that same object.
            ImageLoadTask task = this.queue.takeTask(); // 取出1个图片加载任务
            if (task != null) {
                // The task is returned to the queue before its callbacks run, and the callbacks
                // run on this worker thread.
                BitmapCache cache = BitmapCache.getInstance();
                // 从缓存中读取，没有时从文件加载
                task.setBitmap(cache.getBitmap(task.getPath(), true));
                // 将任务交回队列
                this.queue.returnTask(task);
                // 执行回调通知
                task.notifyCallbacks();
            } else {
                synchronized (queue) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        // An interrupt is printed and the loop continues.
                        e.printStackTrace();
                    }
                }
            }
            if (stopped) {
                break;
            }
        }
    }

    public interface TaskQueue {
        public ImageLoadTask takeTask();

        public void returnTask(ImageLoadTask task);

    }
}
