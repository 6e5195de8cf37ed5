/*
 * Turns activity lifecycle callbacks into app sessions and page events for the trackers. The
 * started flag marks an open session: the first activity start opens one, logging in to Gardevia,
 * signalling AppLifecycleHandler and reporting a foreground visit, and an activity stop while the
 * app is judged to be in the background closes it with a background visit. Flurry sessions follow
 * each start and stop, Stats page events follow each resume and pause, and PageTracker sees every
 * start and stop.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SessionTracker implements Application.ActivityLifecycleCallbacks {
    public SessionTracker() {
    }

    private AtomicBoolean started = new AtomicBoolean(false);
    private VisitorReporter visitorReporter = new VisitorReporter();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (FlurryTracker.getInstance().isEnabled()) {
            // Flurry gets a start and an end for each activity, not once per app session.
            FlurryAgent.onStartSession(activity, FlurryTracker.getInstance().getConfig().getAppKey());
        }
        // Starting another activity while a session is open does not open a new one, so one
        // foreground report is sent per session.
        if (!this.started.get()) {
            this.started.set(true);
            startSession();
        }
        PageTracker.onStart(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (StatsTracker.getInstance().isEnabled()) {
            StatsAgent.onPageStart(activity.getClass().getName());
            StatsAgent.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (StatsTracker.getInstance().isEnabled()) {
            StatsAgent.onPageEnd(activity.getClass().getName());
            StatsAgent.onPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (FlurryTracker.getInstance().isEnabled()) {
            FlurryAgent.onEndSession(activity);
        }
        // A stop alone does not end the session; moving between two of the app's own activities
        // keeps it open because the app is still in front.
        if (this.started.get() && isAppBackground(activity)) {
            this.started.set(false);
            endSession();
        }
        PageTracker.onStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


    private void endSession() {
        visitorReporter.reportBackground();
    }

    private void startSession() {
        // Login happens only when Gardevia is enabled and the host app key is non-empty.
        if (GardeviaTracker.getInstance().isEnabled() && PackageUtil.isNotEmpty(PointSdk.getAppInfo().getAppKey())) {
            Log.d("PointSDK", "onLogin:" + PointSdk.getAppInfo().getAppKey());
            Session.onLogin(PointSdk.getAppInfo().getAppKey());
        }
        AppLifecycleHandler.getInstance().onForeground();
        visitorReporter.reportForeground();
    }

    private boolean isAppBackground(Context context) {
        final String packageName = context.getPackageName();
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // getRunningTasks(1) returns at most the top task, and if its top activity belongs to
        // another package the app counts as background.
        List<ActivityManager.RunningTaskInfo> task = am == null ? null : am.getRunningTasks(1);
        // another package is on top of the task stack
        if (!(task == null || task.isEmpty())
                && !PackageUtil.isEqual(packageName, task.get(0).topActivity.getPackageName())) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (!(list == null || list.isEmpty())) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                // Otherwise the app's own process decides: any importance other than 100 counts as
                // background, while a missing entry or an empty list counts as foreground.
                if (android.os.Process.myPid() == info.pid) {
                    return info.importance != 100;
                }
            }
        }
        return false;
    }
}
