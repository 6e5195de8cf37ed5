/*
 * Keeps one process-wide manager that starts a BitmapLoaderThread2 worker and hands it image load
 * tasks in FIFO order through a TaskQueue callback, while bitmap lookups and removals go straight
 * to BitmapCache2. The worker takes tasks from taskQueue and returns them by path through taskMap,
 * and both collections are guarded by the taskMap lock. init must run before getInstance, which
 * throws while no application context is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;

public class MultimediaManager {
	static private MultimediaManager instance = null;

	private static Context appContext = null;

	private BitmapLoaderThread2.TaskQueue listener = new BitmapLoaderThread2.TaskQueue() {

		@Override
		public ImageLoadTask takeTask() {
			// The callback finds the manager through getInstance, so it relies on init having been
			// called.
			MultimediaManager manager = MultimediaManager.getInstance();
			synchronized (manager.taskMap) {
				ImageLoadTask task = null;
				if (manager.taskQueue.size() > 0) {
					task = manager.taskQueue.get(0);
					manager.taskQueue.remove(0);
				}
				return task;
			}
		}

		@Override
		public void returnTask(ImageLoadTask task) {
			if (task == null) {
				return;
			}
			MultimediaManager manager = MultimediaManager.getInstance();
			synchronized (manager.taskMap) {
				manager.taskMap.remove(task.getPath());
			}
		}

	};

	private LinkedList<ImageLoadTask> taskQueue = new LinkedList<ImageLoadTask>();
	
	private HashMap<String, ImageLoadTask> taskMap = new HashMap<String, ImageLoadTask>();

	private final BitmapLoaderThread2 worker = new BitmapLoaderThread2(
			listener);

	private MultimediaManager() {
		worker.start();
	}

	/**
	 * The instance and its worker thread are created before the context check, so a call before
	 * init still starts the worker and then throws.
	 */
	synchronized public static MultimediaManager getInstance() {
		if (instance == null) {
			instance = new MultimediaManager();
		}
		
		if (appContext == null) {
			throw new RuntimeException("multimedia manager not init!!!");
		}

		return instance;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void init(Context context) {
		// Only the application context is kept, so an Activity passed in is not held.
		appContext = context.getApplicationContext();
	}

	public Bitmap getBitmap(String path, boolean highPriority) {
		Bitmap bitmap = null;
		if (path == null || path.length() <= 0) {
			Log.e("MultimediaRepository", "getBitmap but path is illegal!");
			return bitmap;
		}
		
		// The task is built only to test that the file exists; with no file, null is returned
		// without touching the cache.
		ImageLoadTask task = new ImageLoadTask(path, null);
		if (task.fileExists()) {
			bitmap = BitmapCache2.getInstance().getBitmap(path, highPriority);
		} 

		return bitmap;
	}

	public Bitmap getBitmap(String path) {
		// Skips the path and file checks and always asks for high priority.
		return BitmapCache2.getInstance().getBitmap(path, true);
	}

	public void removeBitmap(String path) {
		if (path == null || path.length() <= 0) {
			return;
		}

		BitmapCache2.getInstance().removeBitmap(path);
	}

	static public interface BitmapCallback {
		public void onBitmapLoaded(Bitmap bitmap);
	}
}
