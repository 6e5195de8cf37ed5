package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.igexin.sdk.PushManager;

import java.util.List;

/**
 * Starts the push channels enabled in PushConfig. This runs only in the main process.
 */
public class PushInitializer {

    public static void init(PushConfig config) {
        Preconditions2.requireNonNull(config, "config must not be null");

        // Secondary processes skip initialisation entirely.
        if (isMainProcess()) {
            if (config.isGetuiEnabled()) {
                PushManager.getInstance().initialize(SdkManager.getInstance().getContext());
            }

            if (config.isXiaomiEnabled()) {
                XiaomiPush.register(SdkManager.getInstance().getContext(), config.getAppId(), config.getAppKey());
                initXiaomiPush();
            }
        }

    }

    //  初始化小米推送日志系统
    private static void initXiaomiPush() {
        XiaomiPushLogger xiaomiLogger = new XiaomiPushLogger() {
            @Override
            public void log(String content, Throwable t) {

                PushLog.logDebug("XiaoMiPush", content, t);
            }

            @Override
            public void log(String content) {
                PushLog.logDebug("XiaoMiPush", content);
            }
        };
        XiaomiPushManager.setLogger(SdkManager.getInstance().getContext(), xiaomiLogger);

        // Xiaomi debug mode follows the SDK debug flag in both directions.
        if (SdkManager.getInstance().getConfig().isDebug()) {
            XiaomiPushManager.enableDebugMode(SdkManager.getInstance().getContext());
        } else {
            XiaomiPushManager.disableDebugMode(SdkManager.getInstance().getContext());
        }
    }

    //  判断当前进程是否是主进程
    private static boolean isMainProcess() {
        // The main process is the one whose pid is ours and whose name equals the package name. If
        // no entry matches, result stays false and nothing is initialised.
        List<ActivityManager.RunningAppProcessInfo> processInfoList = ((ActivityManager) SdkManager.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        String mPackageName = SdkManager.getInstance().getContext().getPackageName();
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
