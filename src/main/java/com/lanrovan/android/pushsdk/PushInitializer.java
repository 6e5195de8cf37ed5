/*
 * Sets up push for the app, but only in the main process. It registers AppLifecycleCallbacks on
 * the application, then starts each enabled channel: Getui with GeTuiIntentService as its
 * receiver, and Xiaomi with the config's app id and key followed by its logger setup. Other
 * processes return without doing anything, so init can run in every process's startup and only the
 * main one sets up push.
 */
package com.lanrovan.android.pushsdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.igexin.sdk.PushManager;
import com.lanrovan.android.pushsdk.service.GeTuiIntentService;
import com.lanrovan.android.pushsdk.utils.Log;
import com.lanrovan.android.pushsdk.utils.Preconditions;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.LoggerInterface;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class PushInitializer {

    public static void init(PushConfig config) {
        // Throws for a null config before any other work is done.
        Preconditions.checkNotNull(config, "config must not be null");

        // The SDK context must be an Application instance, because the callbacks are registered
        // through a cast to Application. Calling init twice registers two callback objects, which
        // then upload twice on each entry to the foreground.
        if (isMainProcess()) {
            // Each return to the foreground uploads the push ids again (under the current user).
            ((Application) SDKManager.getInstance().getContext()).registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
            if (config.isGetuiEnabled()) {
                PushManager.getInstance().initialize(SDKManager.getInstance().getContext());
                PushManager.getInstance().registerPushIntentService(SDKManager.getInstance().getContext(), GeTuiIntentService.class);
            }

            if (config.isXiaomiEnabled()) {
                MiPushClient.register(SDKManager.getInstance().getContext(), config.getAppId(), config.getAppKey());
                initXiaomiPush();
            }
        }

    }

    //  初始化小米推送日志系统
    private static void initXiaomiPush() {
        LoggerInterface xiaomiLogger = new LoggerInterface() {
            @Override
            public void log(String content, Throwable t) {

                Log.d("XiaoMiPush", content, t);
            }

            @Override
            public void log(String content) {
                Log.d("XiaoMiPush", content);
            }
        };
        // Routes MiPush's log output through the SDK's Log.d under the XiaoMiPush tag.
        Logger.setLogger(SDKManager.getInstance().getContext(), xiaomiLogger);

        // Verbose MiPush logging follows the host's test environment flag: on in test, off
        // otherwise.
        if (SDKManager.getInstance().getExtractor().isTestEnv()) {
            Logger.enableDebugMode(SDKManager.getInstance().getContext());
        } else {
            Logger.disableDebugMode(SDKManager.getInstance().getContext());
        }
    }

    //  判断当前进程是否是主进程
    private static boolean isMainProcess() {
        // The main process is the entry whose pid is ours and whose process name equals the
        // package name exactly. A process named like package:remote does not match, so there the
        // method returns false.
        List<ActivityManager.RunningAppProcessInfo> processInfoList = ((ActivityManager) SDKManager.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        String mPackageName = SDKManager.getInstance().getContext().getPackageName();
        int mProcessID = Process.myPid();

        boolean result = false;
        for (ActivityManager.RunningAppProcessInfo process : processInfoList) {
            if (process.pid == mProcessID && mPackageName.equals(process.processName)) {
                result = true;
                break;
            }
        }
        return result;
    }

}
