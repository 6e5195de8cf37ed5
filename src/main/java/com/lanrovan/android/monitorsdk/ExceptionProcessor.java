package com.lanrovan.android.monitorsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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

    /**
     * Runs the given task and then the main looper inside a retry loop. A main-thread crash in a
     * release build that passes through a bypass package is reported, and the loop starts again.
     * The task runs again on each restart. Any other throwable is rethrown.
     */
    public void init(final PerformanceMonitor monitor,final Runnable runnable){
        mMonitor = monitor;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        runnable.run();
                        Looper.loop();
                    }catch (Throwable e){
                        if (!SDKManager.getInstance().getExtractor().isTestEnv() && isBypassSystem(e)) {
                            MonitorSDK.report("appCrash",e,true);
                        }else {
                            throw e;
                        }
                    }
                }
            }
        });
        MonitorSDK.setCrashListener(this);
    }

    @Override
    public boolean uncaughtException(Thread thread, Throwable ex) {
        try {
            if(!SDKManager.getInstance().getExtractor().isTestEnv() && isBypassSystem(ex)){
                MonitorSDK.report("appCrash",ex,true);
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
