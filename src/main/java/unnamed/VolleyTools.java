/*
 * Owns two lazily created Volley queues that use the SDK context. A standard queue serves ordinary
 * requests, and an idle-tracking queue serves StringRequest2 and MultipartRequest transfers, which
 * the standard queue refuses. Both queues have a disk cache in the app's volley cache folder and a
 * URL-connection stack on SDK 9 and up. The idle queue is stopped and dropped after more than 20
 * seconds with no pending requests, and the next getIdleQueue call builds a new one; creation and
 * teardown are serialised on lock.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.Handler;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class VolleyTools {
    private static RequestQueue requestQueue;
    private static volatile IdleTrackingQueue idleQueue;

    private static Handler mainHandler;
    /**
     * Empty array used only as a monitor guarding both queue fields.
     */
    private final static byte[] lock = new byte[0];
    private final static List<WeakReference<RequestQueue>> queues = new ArrayList<>();

    /**
     * Synchronised on the class, separately from lock; the handler posts to the main looper, so
     * idle checks run on the main thread.
     */
    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(getAppContext().getMainLooper());
        }
        return mainHandler;
    }

    public static RequestQueue getRequestQueue() {
        Context context = getAppContext();
        require(null != context, "VolleyTools must init!");
        synchronized (lock) {
            if (null == requestQueue) {
                // -1 selects the default cache size, and a null stack lets createRequestQueue
                // choose the stack.
                requestQueue = createRequestQueue(context, null, -1);
            }
        }
        return requestQueue;
    }

    public static RequestQueue getIdleQueue() {
        Context context = getAppContext();
        require(null != context, "VolleyTools must init!");
        // Double-checked: idleQueue is volatile, so the unlocked read sees a fully published
        // queue, and the second check stops two threads from creating two queues.
        if (null == idleQueue) {
            synchronized (lock) {
                if (null == idleQueue) {
                    idleQueue = createIdleQueue(context);
                    // Registered after the queue's constructor has added its own finished
                    // listener, so by the time this runs the request is already removed and the
                    // time stamped, and isIdle reflects this completion.
                    idleQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener() {
                        @Override
                        public void onRequestFinished(Request request) {
                            if (null == idleQueue) {
                                // already destroyed, ignore
                                return;
                            }
                            synchronized (lock) {
                                if (null != idleQueue && idleQueue.isIdle()) {
                                    // no pending request, schedule idle check
                                    getMainHandler().postDelayed(idleCheckTask, 20000);
                                }
                            }
                        }
                    });
                    // register idle check task
                    getMainHandler().postDelayed(idleCheckTask, 20000);
                }
            }
        }
        return idleQueue;
    }

    private static Runnable idleCheckTask = new Runnable() {
        @Override
        public void run() {
            // Removes any other pending posts of this task, so several completions within the
            // window collapse into one check.
            getMainHandler().removeCallbacks(this);
            synchronized (lock) {
                // Timed out means no pending requests and more than 20000 ms since the last start
                // or completion. A check that fires too early leaves the queue running until the
                // next completion posts another check.
                if (null != idleQueue && idleQueue.isIdleTimedOut()) {
                    idleQueue.stop();
                    // Clearing the field makes the next getIdleQueue call build and start a new
                    // queue.
                    idleQueue = null;
                }
            }
        }
    };

    /**
     * create request-queue specified for heavy traffic task like upload and download
     */
    private static IdleTrackingQueue createIdleQueue(Context context) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        // Fallback user agent for when the package lookup fails; version code 42 gives
        // packageName/42. Only the pre-SDK-9 HttpClient stack uses it.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        HttpStack stack;
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new HurlStackAdapter();
        } else {
            stack = new HttpClientStackAdapter(AndroidHttpClient.newInstance(userAgent));
        }
        Network network = new BasicNetworkAdapter(stack);

        IdleTrackingQueue queue = new IdleTrackingQueue(new DiskBasedCache(cacheDir), network);
        queue.start();
        return queue;
    }

    private static RequestQueue createRequestQueue(Context context, HttpStack stack, int maxSize) {
        File cacheDir = new File(context.getCacheDir(), "volley");

        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (stack == null) {
            if (Build.VERSION.SDK_INT >= 9) {
                stack = new HurlStack();
            } else {
                stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }

        Network network = new BasicNetwork(stack);

        RequestQueue queue;
        // A maxSize of -1 or below uses DiskBasedCache's default size; any other value is the
        // cache limit in bytes.
        if (maxSize <= -1) {
            queue = new StandardRequestQueue(new DiskBasedCache(cacheDir), network);
        } else {
            queue = new StandardRequestQueue(new DiskBasedCache(cacheDir, maxSize), network);
        }
        queue.start();
        return queue;
    }

    private static void require(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError(message);
        }
    }

    public static Context getAppContext() {
        return SdkManager.getInstance().getContext();
    }

    //////////////////////////////////////
    //// request queue to avoid heavy traffic task hang other common task
    //////////////////////////////////////

    static class StandardRequestQueue extends RequestQueue {

        public StandardRequestQueue(Cache cache, Network network) {
            super(cache, network);
        }

        @Override
        public <T> Request<T> add(Request<T> request) {
            // Transfers of these two types must go to getIdleQueue; adding one here throws
            // RuntimeException before anything is queued.
            if (request instanceof StringRequest2 || request instanceof MultipartRequest) {
                throw new RuntimeException("Heavy traffic task can't be add, you must use a HeavyTrafficQueue");
            }
            return super.add(request);
        }

    }

    static class IdleTrackingQueue extends RequestQueue {
        /**
         * Requests are keyed by their hash code in hex, so two requests with equal hash codes
         * share one entry, and the first of them to finish empties it.
         */
        private HashSet<String> pendingRequests = new HashSet<>();
        private long lastActivityMillis;

        public IdleTrackingQueue(Cache cache, Network network) {
            super(cache, network);
            lastActivityMillis = 0;
            addRequestFinishedListener(new RequestQueue.RequestFinishedListener() {
                @Override
                public void onRequestFinished(Request request) {
                    lastActivityMillis = System.currentTimeMillis();
                    pendingRequests.remove(Integer.toHexString(request.hashCode()));
                }
            });
        }

        @Override
        public void start() {
            super.start();
            lastActivityMillis = System.currentTimeMillis();
        }

        @Override
        public <T> Request<T> add(Request<T> request) {
            pendingRequests.add(Integer.toHexString(request.hashCode()));
            return super.add(request);
        }

        public boolean isIdle() {
            return pendingRequests.size() <= 0;
        }

        public boolean isIdleTimedOut() {
            // Math.abs keeps the elapsed time positive even if the wall clock moves backwards. For
            // example, a last activity at 100000 ms and a current time of 120001 ms give 20001 ms,
            // which counts as timed out.
            return pendingRequests.size() <= 0 &&
                    Math.abs(System.currentTimeMillis() - lastActivityMillis) > 20000;
        }

    }

}
