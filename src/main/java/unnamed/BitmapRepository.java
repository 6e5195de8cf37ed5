/*
 * Process-wide singleton that looks up bitmaps by file path in the shared bitmap cache and owns a
 * background loader thread built around a task source. nextTask hands out the head of the pending
 * list, and onTaskDone drops the finished request's path from the path-to-request map. Both
 * callbacks lock that map, so the map's monitor guards the list as well. The thread starts inside
 * the private constructor, the first time getInstance runs.
 */
package unnamed;

import com.jalvotra.financessdk.utils.SDKLog;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.LinkedList;

public class BitmapRepository {
    private static BitmapRepository instance = null;
    private LinkedList<ImageRequest2> pendingTasks = new LinkedList<ImageRequest2>();
    private HashMap<String, ImageRequest2> taskMap = new HashMap<String, ImageRequest2>();
    /**
     * The callbacks reach state through getInstance rather than the enclosing instance; a call
     * made while the first getInstance is still building waits on its class lock until the
     * instance is set.
     */
    private BitmapLoaderThread.TaskSource taskProvider = new BitmapLoaderThread.TaskSource() {
        @Override
        public ImageRequest2 nextTask() {
            ImageRequest2 result = null;
            BitmapRepository repository = BitmapRepository.getInstance();
            synchronized (repository.taskMap) {
                // Returns null on an empty queue; reading and removing the head under one lock
                // keeps two pulls from taking the same request.
                if (repository.pendingTasks.size() > 0) {
                    result = repository.pendingTasks.get(0);
                    repository.pendingTasks.remove(0);
                }
            }
            return result;
        }

        @Override
        public void onTaskDone(ImageRequest2 task) {
            if (task != null) {
                BitmapRepository repository = BitmapRepository.getInstance();
                synchronized (repository.taskMap) {
                    repository.taskMap.remove(task.getPath());
                }
            }
        }
    };
    private final BitmapLoaderThread loaderThread = new BitmapLoaderThread(taskProvider);

    public static synchronized BitmapRepository getInstance() {
        if (instance == null) {
            instance = new BitmapRepository();
        }
        return instance;
    }

    private BitmapRepository() {
        loaderThread.start();
    }

    /**
     * Returns null for a null or empty path, or when the request says the file is not ready;
     * otherwise the cache lookup decides, with useCache passed straight through.
     */
    public Bitmap getBitmap(final String filePath, boolean useCache) {
        Bitmap bitmap = null;
        if (filePath != null && filePath.length() > 0) {
            final ImageRequest2 request = new ImageRequest2(filePath, null);
            if (request.isFileReady()) {
                bitmap = BitmapCache.getInstance().get(filePath, useCache);
            }
        } else {
            SDKLog.error("MultimediaRepository", "getBitmap but path is illegal!");
        }

        return bitmap;
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
