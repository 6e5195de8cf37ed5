package unnamed;

/**
 * Worker that decodes bitmaps for tasks taken from a TaskSource.
 */
final class BitmapLoaderThread extends Thread {
    
    private TaskSource taskSource;
    private boolean    stopped;
    

    BitmapLoaderThread(TaskSource taskSource) {
        stopped = false;
        this.taskSource = taskSource;
    }

    @Override
    public void run() {
        ImageRequest2 task = null;
        do {
            // With no task, the thread waits on the taskSource monitor, held from the check on, and
            // producers must notify on it to wake the thread. An interrupt is logged and the loop
            // continues.
            synchronized (taskSource) {
                task = stopped ? null : taskSource.nextTask();
                if(task == null) {
                    try {
                        taskSource.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if(task != null) {
                String path = task.getPath();
                task.setBitmap(BitmapCache.getInstance().get(path, true));
                // onTaskDone runs before listeners are notified, and the decoded bitmap is not
                // added to BitmapCache.
                taskSource.onTaskDone(task);
                task.notifyListeners();
                continue;
            }
            if(stopped) {
                break;
            }
        } while(true);
    }
    
    public interface TaskSource {
        
        ImageRequest2 nextTask();
        
        void onTaskDone(ImageRequest2 task);
        
    }
}
