/*
 * Turns an incoming push message into a system notification. It logs and tracks receipt, builds a
 * PushActivity intent carrying link, content and caller, and wraps it in a PendingIntent. It then
 * posts a high-priority, auto-cancelling notification titled with the app label. A static counter
 * gives every push its own id.
 */
package unnamed;

import com.jalvotra.point.PointSDK;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.lanrovan.community.PushActivity;
import com.lanrovan.community.R;

/**
 * 通知栏推送
 */
public class PushNotifier {
    private static final String TAG = PushNotifier.class.getSimpleName();

    //用NotificationManager的notify方法通知用户生成标题栏消息通知
    private static int notificationId = 1;//自定义通知的ID

    /**
     * 通知栏
     *
     * @param content 要显示的内容
     * @param link    点击此通知后将要打开的页面的链接
     */
    public static void showPushNotification(final Context context, final String content,
                                            final String link, final String caller) {
        Logger.debug(TAG, "收到push, message = " + content);
        Logger.debug(TAG, "收到push, url = " + link);
        //观测采集
        PointSDK.track("global_receive_push");//收到push

        // Decodes the launcher bitmap again on each call for use as the large icon.
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.bg_launcher);

        final Intent intent = PushActivity.createIntent(context, link, content, caller);
        // The pre-incremented counter doubles as the request code, so the first push uses 2. Each
        // PendingIntent is therefore distinct, and FLAG_UPDATE_CURRENT cannot replace the extras
        // of an earlier notification's intent.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, ++notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);//点击事件

        //show
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker(content)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.bg_launcher)
                .setLargeIcon(largeIcon)
                .setContentText(content)
                .setContentTitle(getAppName(context));

        final NotificationManager mNotificationMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts under the same counter value, so a new push adds a notification rather than
        // replacing the previous one.
        mNotificationMgr.notify(notificationId, builder.build());
    }

    /**
     * Reads the application label for this app's own package from the package manager.
     */
    private static String getAppName(final Context context) {
        PackageManager pm = null;
        ApplicationInfo ai = null;

        try {
            pm = context.getPackageManager();
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return (String) pm.getApplicationLabel(ai);
    }
}
