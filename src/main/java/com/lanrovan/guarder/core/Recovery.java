/*
 * Registers a MonitorSDK crash listener that decides, on each uncaught exception, whether to
 * switch to guard mode. Each crash updates the stored count. If the stored state says guard mode
 * should start or has run before, RecoveryActivity opens in a fresh task unless it is already on
 * top, and then the process is killed. init must run before any crash, since both the listener and
 * the stored context come from it.
 */
package com.lanrovan.guarder.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanrovan.android.monitorsdk.MonitorSDK;
import com.lanrovan.android.monitorsdk.crash.CrashListener;
import com.lanrovan.guarder.exception.RecoveryException;
import com.lanrovan.guarder.tools.RecoverySharedPrefsUtil;
import com.lanrovan.guarder.utils.RecoveryUtil;

import java.util.List;

/**
 * 拦截一级异常处理，并前进到重启模式
 */
public class Recovery {
    private static final Object lock = new Object();

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static Recovery instance;     //单例模式

    private Context context;

    private Recovery() {

    }

    /**
     * 获取Recovery的单例
     * @return Recovery的单例
     */
    public static Recovery getInstance() {
        //第一次检查时如果未初始化就重新初始化
        if (instance == null) {
            synchronized (lock) {
                //第二次检查时如果未初始化才真正初始化
                if (instance == null) {
                    instance = new Recovery();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (context == null) {
            throw new RecoveryException("Context can not be null!");
        }
        // Keeps the application context rather than the one passed in, so the singleton holds no
        // activity alive. Also stamps RecoverySharedPrefsUtil.initTime with the current time.
        this.context = (context instanceof Application) ? context : context.getApplicationContext();
        RecoverySharedPrefsUtil.initTime = System.currentTimeMillis();

        MonitorSDK.setCrashListener(new CrashListener() {
            @Override
            public boolean uncaughtException(Thread t, final Throwable e) {
                Log.i("Throwable", "Throwable is " + e);

                //更新崩溃次数
                RecoverySharedPrefsUtil.updateCrashCount();

                //判断是否应该进入保护模式
                boolean shouldGuard = RecoverySharedPrefsUtil.isShouldGuardMode();
                // These reads come after updateCrashCount, so the guard decision sees the state
                // that includes this crash.
                boolean hasGuarded = RecoverySharedPrefsUtil.hasGuardedBefore();
                // The top-activity check stops RecoveryActivity being launched again when the
                // crash happens while it is already shown; the process is killed either way, and
                // false is returned only when guard mode is skipped.
                boolean isRecoverActivityTop = isRecoveryActivityOnTop(Recovery.this.context);
                Log.i("TopActivityInfo", "isRecoverActivityTop : " + isRecoverActivityTop);
                if (shouldGuard || hasGuarded) {
                    //进入保护模式
                    if (!isRecoverActivityTop) {
                        //保护模式页面不在顶层才跳转保护模式
                        startRecoverActivity(e);
                    }
                    //断开主进程与崩溃时的联系，杀死崩溃时的异常主进程
                    killApp();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    //跳转到保护模式界面
    private void startRecoverActivity(Throwable th) {
        Log.i("RecoverActivity", "进入startRecoverActivity");
        //显示保护模式
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        // Sent as a Serializable extra under the key Throwable, which RecoveryActivity reads back
        // in onCreate.
        bundle.putSerializable("Throwable", th);
        i.putExtras(bundle);
        i.setClass(Recovery.getInstance().getContext(), RecoveryActivity.class);
        // NEW_TASK is required to start from the application context, CLEAR_TASK drops the crashed
        // task, and EXCLUDE_FROM_RECENTS keeps this screen out of recents.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        Recovery.getInstance().getContext().startActivity(i);
    }


    private void killApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public Context getContext() {
        return RecoveryUtil.checkNotNull(context, "The context is not initialized");
    }

    /**
     * 判断保护模式页面是否在显示
     *
     * @param mContext 上下文
     * @return true/false
     */
    public static boolean isRecoveryActivityOnTop(Context mContext) {
        // Looks only at the top activity of the most recent task and compares its class name to a
        // literal string, so moving or renaming RecoveryActivity needs this string changed. Any
        // exception, or no task info, counts as not on top.
        try {
            ActivityManager am = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = am == null ? null : am.getRunningTasks(1);
            if (list != null && !list.isEmpty()) {
                ComponentName cName = list.get(0).topActivity;
                Log.i("TopActivityInfo", "TopActivityInfo : " + cName.getClassName());
                if (TextUtils.equals("com.lanrovan.guarder.core.RecoveryActivity", cName.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

}
