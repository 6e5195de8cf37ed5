/*
 * Sets up the download SDK once per process. It keeps the application context and, in the main
 * process only, restores saved download tasks on an RxJava io thread.
 */
package com.lanrovan.android.thunder;

import android.content.Context;

import com.lanrovan.android.thunder.task.DownloadTaskManager;
import com.lanrovan.android.thunder.util.OSUtil;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ThunderSDK {

    private static boolean initialized = false;
    private static Context appContext;

    /**
     * Synchronized and guarded by initialized, which is set before any other work, so later calls
     * return immediately.
     */
    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        appContext = context.getApplicationContext();

        // Task restoration runs only in the main process and off the calling thread, with the Rx
        // subscription started here.
        if (OSUtil.isMainProcess(context)) {
            // 在 io 线程中恢复下载任务
            Observable.create((Observable.OnSubscribe<Object>) subscriber -> DownloadTaskManager.getInstance().restoreTasks())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new SimpleSubscriber());
        }
    }


}
