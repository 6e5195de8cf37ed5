package com.lanrovan.android.monitorsdk;

import android.os.Looper;
import android.text.TextUtils;

import com.lanrovan.android.monitorsdk.crash.ACRA;
import com.lanrovan.android.monitorsdk.crash.CrashListener;
import com.lanrovan.android.monitorsdk.performance.PerformanceMonitor;
import com.lanrovan.android.monitorsdk.utils.Log;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于处理异常监控事件
 */
public class ExceptionProcessor implements CrashListener {

    private PerformanceMonitor mMonitor;

    /** A listener set after this one (the crash guard): asked about each crash not swallowed here. */
    private CrashListener mNext;

    /**
     * Runs the given task and takes the crash listener. A main-thread crash in a release build
     * that passes through a bypass package is reported, and the main looper runs on again.
     */
    public void init(final PerformanceMonitor monitor,final Runnable runnable){
        mMonitor = monitor;
        runnable.run();
        MonitorSDK.setCrashListener(this);
    }

    void setNext(CrashListener next) {
        mNext = next;
    }

    @Override
    public boolean uncaughtException(Thread thread, Throwable ex) {
        return swallow(thread, ex) || (mNext != null && mNext.uncaughtException(thread, ex));
    }

    private boolean swallow(Thread thread, Throwable ex) {
        try {
            if(!SDKManager.getInstance().getExtractor().isTestEnv() && isBypassSystem(ex)){
                MonitorSDK.report("appCrash",ex,true);
                if (thread == Looper.getMainLooper().getThread()) {
                    loopMainThread(thread);
                }
                return true;
            }else if(!SDKManager.getInstance().getExtractor().isTestEnv() && thread != Looper.getMainLooper().getThread()){
                // Uses the monitor given to init. Before init, this throws and ends in the false
                // return.
                if (!mMonitor.mIsInBackGround){
                    MonitorSDK.report("appCrash",ex,true);
                    return true;
                }
                return false;
            }
        }catch (Throwable temp){

        }
        return false;
    }

    /**
     * The main thread that a swallowed crash left runs its looper again; each later bypass crash
     * is reported and the loop goes on, any other goes to the crash reporter as the crash it is.
     */
    private void loopMainThread(Thread thread) {
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable e) {
                if (!SDKManager.getInstance().getExtractor().isTestEnv() && isBypassSystem(e)) {
                    MonitorSDK.report("appCrash", e, true);
                } else {
                    ACRA.getErrorReporter().uncaughtException(thread, e);
                    return;
                }
            }
        }
    }

    private boolean isBypassSystem(Throwable throwable) {
        try {
            StackTraceElement[] elements = throwable.getStackTrace();
            boolean result = false;
            List<String> config = com.lanrovan.android.SDKManager.sdk.SDKManager.getInstance().getBypassPackages();
            // With no configured packages, only the monitor SDK's own package counts.
            if (config == null || config.isEmpty()){
                config = new ArrayList<>();
                config.add("com.lanrovan.android.monitorsdk");
            }
            if (elements != null && elements.length > 0) {
                for (StackTraceElement element : elements) {
                    if (element!=null) {
                        String content = element.getClassName();
                        if (!TextUtils.isEmpty(content)) {
                            for (String packagename : config) {
                                Log.d("ExceptionProcessor",packagename);
                                // Plain substring matching: package "com.a" also matches class
                                // "com.ab.X". Frames from this class never count.
                                if (content.contains(packagename) && !content.contains(ExceptionProcessor.class.getName())){
                                    result = true;
                                }
                            }
                        }
                    }
                }
            }
            return result;
        }catch (Throwable temp){

        }
        return false;
    }
}
