/*
 * Hands out Volley request queues built on the SDK-wide Context: a lazily created shared default
 * queue, throwaway queues tracked by weak reference, and a heavy-traffic queue that stops itself
 * when idle. Normal queues reject download and multipart requests, so those must go through the
 * heavy-traffic queue, whose MonitoringRequestQueue records in-flight requests by hash-code
 * string. When a heavy request finishes and none are left in flight, a stop check is scheduled on
 * a main-looper Handler, and it stops and clears the queue only after more than 20 seconds with
 * nothing in flight. reset cancels every request in the queues this class holds without callbacks
 * and stops those queues, then builds a fresh default queue. The public getters need the SDK
 * context to be set first.
 */
package com.lanrovan.lib.wacvolley;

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
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.wacvolley.toolbox.DebugUrlRewriter;
import com.lanrovan.lib.wacvolley.toolbox.DownloadRequest;
import com.lanrovan.lib.wacvolley.toolbox.HeavyTrafficHttpClientStack;
import com.lanrovan.lib.wacvolley.toolbox.HeavyTrafficHurlStack;
import com.lanrovan.lib.wacvolley.toolbox.HeavyTrafficNetwork;
import com.lanrovan.lib.wacvolley.toolbox.MultiPartRequest;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Volley工具类
 */
public class VolleyTools {
    /**
     * Subdirectory of the app cache dir; normal and heavy-traffic queues share this same disk
     * cache location.
     */
    private static final String DEFAULT_CACHE_DIR = "volley";

    /**
     * Zero-length array used only as a monitor guarding creation, replacement and stopping of
     * mDefaultQueue and mHeavyTrafficQueue.
     */
    private static final byte[] mQueueEditLock = new byte[0];

    //默认的RequestQueue实例
    private static RequestQueue mDefaultQueue;
    //临时大流量的RequestQueue实例
    private static volatile MonitoringRequestQueue mHeavyTrafficQueue;
    //临时大流量queueb保活时长ms
    private static final int HEAVY_TRAFFIC_KEEP_LIVE_TIME = 20000;

    /**
     * Created on first use from the SDK context's main looper, so the delayed stop checks run on
     * the main thread.
     */
    private static Handler mHandler;

    //非大流量队列列表，当reset时需要全部stop
    private static final List<WeakReference<RequestQueue>> mQueueWRList = new ArrayList<>();
    /**
     * If the heavy queue still has requests or finished one within the keep-alive window, this run
     * does nothing and posts nothing, so the next check comes only from the finish listener.
     */
    private static Runnable stopHeavyTrafficQueueRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears any other queued copy of this check so a stale one cannot fire later.
            getHandler().removeCallbacks(this); //自毁
            synchronized (mQueueEditLock) {
                if (mHeavyTrafficQueue != null && mHeavyTrafficQueue.isCanStop()) {
                    mHeavyTrafficQueue.stop();
                    mHeavyTrafficQueue = null;
                }
            }
        }
    };

    /**
     * Synchronized so concurrent first calls create one Handler; with no SDK context yet,
     * getMainLooper on null throws.
     */
    private static synchronized Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(getContext().getMainLooper());
        }
        return mHandler;
    }

    /**
     * 获取缺省的竞争队列
     */
    public static RequestQueue getDefaultRequestQueue() {
        Context context = getContext();
        // Unlike the assert keyword this always runs, failing before any queue is built when the
        // SDK has no context.
        assertion(context != null, "VolleyTools must init!");

        synchronized (mQueueEditLock) {
            if (mDefaultQueue == null) {
                // -1 means no disk-cache cap, and a null stack lets newNormalRequestQueue pick one
                // by API level.
                mDefaultQueue = newNormalRequestQueue(context, null, -1);
            }
        }
        return mDefaultQueue;
    }

    /**
     * 获取大流量队列对象
     */
    public static RequestQueue getHeavyTrafficQueue() {
        Context context = getContext();
        assertion(context != null, "VolleyTools must init!");
        //双重校验锁
        if (mHeavyTrafficQueue == null) {
            // mHeavyTrafficQueue is volatile, so this unlocked read sees a fully built queue; the
            // second check under the lock stops two callers from each creating one.
            synchronized (mQueueEditLock) {
                if (mHeavyTrafficQueue == null) {
                    mHeavyTrafficQueue = newHeavyTrafficRequestQueue(context);
                    mHeavyTrafficQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener(){
                        @Override
                        public void onRequestFinished(Request request) {
                            // Checked again inside the lock because reset or the stop check may
                            // clear the field in between.
                            if(mHeavyTrafficQueue != null){
                                synchronized (mQueueEditLock){
                                    // Runs after the queue's own listener, registered in its
                                    // constructor, has removed the finished request, so an empty
                                    // set here means this was the last one in flight.
                                    if(mHeavyTrafficQueue != null && mHeavyTrafficQueue.unExistRequest()){
                                        // replaces an earlier pending check, which would run too soon and drop this one
                                        getHandler().removeCallbacks(stopHeavyTrafficQueueRunnable);
                                        // Each such finish pushes the check out to 20000 ms from
                                        // now, the same window isCanStop measures from
                                        // lastFinishTime.
                                        getHandler().postDelayed(stopHeavyTrafficQueueRunnable, HEAVY_TRAFFIC_KEEP_LIVE_TIME);
                                    }
                                }
                            }
                        }
                    });
                    //到时自动收摊
                    getHandler().postDelayed(stopHeavyTrafficQueueRunnable, HEAVY_TRAFFIC_KEEP_LIVE_TIME);
                }
            }
        }
        return mHeavyTrafficQueue;
    }

    /**
     * 可以给biz用的获取队列对象的方法
     * 注意：返回的队列是一个“一次性队列”，他的清理的需要调用人自行完成
     */
    public static RequestQueue newRequestQueue() {
        Context context = getContext();
        assertion(context != null, "VolleyTools must init!");

        RequestQueue newQueue = newNormalRequestQueue(context, null, -1);
        //非默认Queue，加入托管列表，以便在reset时终止
        synchronized (mQueueWRList) {
            // Held weakly, so a queue the caller drops can be collected; reset still cancels and
            // stops the ones still alive.
            mQueueWRList.add(new WeakReference<>(newQueue));
        }
        return newQueue;
    }

    /**
     * reset操作，会把已有（包括非默认）queue的数据全部清理和重置，意味着callback回调也会被cancel而不会调用
     */
    public static void reset() {
        synchronized (mQueueEditLock) {
            //清理全部现存的Request，不允许回调，并重置全部编辑对象
            if (mDefaultQueue != null) {
                // The filter matches every request, so all are cancelled before stop and their
                // callbacks are not delivered.
                mDefaultQueue.cancelAll(new CancelRequestFilter());
                mDefaultQueue.stop();
            }
            // The default queue is rebuilt at once, while the heavy queue is only cleared and gets
            // rebuilt by the next getHeavyTrafficQueue call.
            mDefaultQueue = newNormalRequestQueue(getContext(), null, -1);

            if (mHeavyTrafficQueue != null) {
                mHeavyTrafficQueue.cancelAll(new CancelRequestFilter());
                mHeavyTrafficQueue.stop();
                // A stop check still posted on the Handler will find null and do nothing.
                mHeavyTrafficQueue = null;
            }
        }

        // A separate lock from mQueueEditLock; reset never holds both at once.
        synchronized (mQueueWRList) {
            //停掉全部活动的Queue
            for(int i = 0; i < mQueueWRList.size(); ++i){
                WeakReference<RequestQueue> reqRef = mQueueWRList.get(i);
                if(reqRef != null){
                    // Entries whose queue has already been collected are skipped.
                    RequestQueue req = reqRef.get();
                    if(req != null){
                        req.cancelAll(new CancelRequestFilter());
                        req.stop();
                    }
                }
            }
            // After reset no queue is tracked; queues from earlier newRequestQueue calls are
            // stopped and not reused.
            mQueueWRList.clear();
        }
    }

    /**
     * Same cache dir and user agent as a normal queue, but with heavy-traffic stack and network
     * classes and no add-time restriction on request types.
     */
    private static MonitoringRequestQueue newHeavyTrafficRequestQueue(Context context) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        // Fallback used if the package lookup fails; the user agent is only used by the HttpClient
        // stack below API 9.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // For example, a package at versionCode 12 gives "packageName/12".
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        HttpStack stack;
        // API 9 and up uses the HttpURLConnection-based stack; older platforms use Apache
        // HttpClient.
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new HeavyTrafficHurlStack();
        } else {
            stack = new HeavyTrafficHttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }

        Network network = new HeavyTrafficNetwork(stack);

        MonitoringRequestQueue queue = new MonitoringRequestQueue(new DiskBasedCache(cacheDir), network);
        // Started here so added requests dispatch immediately; the overridden start also resets
        // lastFinishTime, giving a new queue its full keep-alive window.
        queue.start();

        return queue;
    }

    /**
     * @param maxDiskCacheBytes 最大磁盘缓存,-1不限
     */
    private static RequestQueue newNormalRequestQueue(Context context, HttpStack stack, int maxDiskCacheBytes) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // A caller-supplied stack is used as is; every caller in this class passes null.
        if (stack == null) {
            if (Build.VERSION.SDK_INT >= 9) {
                // DebugUrlRewriter is given to HurlStack as its UrlRewriter, so each URL goes
                // through it before a connection is opened.
                stack = new HurlStack(new DebugUrlRewriter());
            } else {
                stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }

        Network network = new BasicNetwork(stack);

        RequestQueue queue;
        // Any value at or below -1 keeps DiskBasedCache's default size; 0 or more becomes the byte
        // cap.
        if (maxDiskCacheBytes <= -1) {
            // No maximum size specified
            queue = new DestructRequestQueue(new DiskBasedCache(cacheDir), network);
        } else {
            // Disk cache size specified
            queue = new DestructRequestQueue(new DiskBasedCache(cacheDir,
                    maxDiskCacheBytes), network);
        }

        queue.start();

        return queue;
    }

    //简易的assert
    private static void assertion(boolean condition, String msg) {
        // Plain if-check, so it fires whether or not JVM assertions are enabled.
        if (!condition)
            throw new AssertionError(msg);
    }

    /**
     * 获取SDK全局Context
     */
    public static Context getContext() {
        // Can be null before the SDK is initialised; the public queue getters guard against that
        // with assertion.
        return SDKManager.getInstance().getContext();
    }

    //拒绝大流量请求的普通Queue
    static class DestructRequestQueue extends RequestQueue {

        public DestructRequestQueue(Cache cache, Network network) {
            super(cache, network);
        }

        @Override
        public <T> Request<T> add(Request<T> request) {
            // Rejected on add, before the request reaches cache or network, so the caller gets the
            // exception synchronously.
            if (request instanceof DownloadRequest || request instanceof MultiPartRequest) {
                throw new RuntimeException("Heavy traffic task can't be add, you must use a HeavyTrafficQueue");
            }
            return super.add(request);
        }
    }

    //监控正在运行请求的Queue
    static class MonitoringRequestQueue extends RequestQueue {
        //正在运行的Request代号列表
        private HashSet<String> mRequestSet = new HashSet<>();

        /**
         * Set on every finish and on start; isCanStop measures idle time from it.
         */
        private long lastFinishTime = 0;

        public MonitoringRequestQueue(Cache cache, Network network) {
            super(cache, network);

            // Registered in the constructor, so it runs before any listener added later and the
            // set is current when that one checks unExistRequest.
            addRequestFinishedListener(new RequestFinishedListener() {
                @Override
                public void onRequestFinished(Request request) {
                    lastFinishTime = System.currentTimeMillis();
                    // Uses the same hex-of-hashCode key as add, so a finished request's entry is
                    // removed.
                    mRequestSet.remove(Integer.toHexString(request.hashCode()));
                }
            });
        }

        @Override
        public void start() {
            super.start();
            lastFinishTime = System.currentTimeMillis();
        }

        @Override
        public <T> Request<T> add(Request<T> request) {
            mRequestSet.add(Integer.toHexString(request.hashCode()));
            return super.add(request);
        }

        /**
         * True once every added request has finished.
         */
        public boolean unExistRequest(){
            return mRequestSet.size() <= 0;
        }

        /**
         * Math.abs counts a backwards wall-clock jump as elapsed time.
         */
        public boolean isCanStop() {
            //无运行中的请求且距上次完成已超过20秒，则返回true
            return mRequestSet.size() <= 0
                    && Math.abs(System.currentTimeMillis() - lastFinishTime) > HEAVY_TRAFFIC_KEEP_LIVE_TIME;
        }
    }

    /**
     * Matches every request, so cancelAll with it empties the whole queue; the private constructor
     * means only VolleyTools creates it.
     */
    static class CancelRequestFilter implements RequestQueue.RequestFilter {

        private CancelRequestFilter() {
        }

        @Override
        public boolean apply(Request<?> request) {
            return true;
        }
    }
}
