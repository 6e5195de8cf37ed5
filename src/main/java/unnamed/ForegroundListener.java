/*
 * Calls RouterConfigManager.load each time the app comes back in front. An atomic flag is set on
 * the first activity start and cleared on a stop once the app has left the front, so repeated
 * activity starts within one foreground stretch cause a single load. Whether the app has left is
 * decided by isAppInForeground, which returns true when the app is not in front.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ForegroundListener implements Application.ActivityLifecycleCallbacks {
    private AtomicBoolean started;

    public ForegroundListener() {
        started = new AtomicBoolean(false);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first start after the flag is cleared triggers a load; later starts while it is
        // set do nothing.
        if (!started.get()) {
            started.set(true);
            onEnterForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Example: when a stop leaves another package's activity on top, the check returns true
        // and the flag clears, so the next start loads again. Moving between this app's own
        // activities keeps the process at foreground importance, so the check returns false and no
        // reload follows.
        if (started.get() && isAppInForeground(activity)) {
            started.set(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void onEnterForeground() {
        RouterConfigManager.getInstance().load();
    }

    // 栈顶是其他应用，或本进程不在前台时返回true
    private boolean isAppInForeground(Context context) {
        // Stays true when the top task belongs to another package; in that case the process list
        // is not consulted.
        boolean result = true;
        String packageName = context.getPackageName();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = manager == null ? null : manager.getRunningTasks(1);
        // A null manager or an empty task list is treated like this package being on top, so the
        // process importance check below decides.
        if (taskInfoList == null || taskInfoList.isEmpty()
                || PackageUtil.isEqual(packageName, taskInfoList.get(0).topActivity.getPackageName())) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = manager == null ? null : manager.getRunningAppProcesses();
            if (appProcesses != null && !appProcesses.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (Process.myPid() == appProcess.pid) {
                        // Any importance other than IMPORTANCE_FOREGROUND counts as not in front.
                        // If this pid is not listed, the result is false.
                        return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
            // Reached when the process list is missing, empty or lacks this pid, which counts as
            // still in front.
            result = false;
        }

        return result;
    }
}
