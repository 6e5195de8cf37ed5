/*
 * Posts a notification for an incoming push after reporting its receipt through two tracking
 * calls. Tapping it opens PushActivity with the push url, message and id. The title is the app
 * label read from the package manager, and the notification is removed when tapped.
 */
package com.lanrovan.community.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.community.PushActivity;
import com.lanrovan.community.R;
import com.lanrovan.lib.common.assist.Log;

import java.util.HashMap;
import java.util.Map;

public class NotificationUtils {

    private static final String logTag = NotificationUtils.class.getSimpleName();
    /**
     * Shared across calls and increased before each use, so the first push gets id 2 and each
     * later push a new id, and no notification replaces an earlier one.
     */
    private static int notificationId = 1;

    public static void showPushNotification(Context context, String message, String url, String newsID) {
        Log.debug(logTag, "收到push, message = " + message);
        Log.debug(logTag, "收到push, url = " + url);

        Map<String, String> pointParams = new HashMap<>();
        pointParams.put("newsId", newsID);
        // Receipt is tracked under the same event name through both the point SDK and
        // BBSPointUtils, with the id under newsId and push_id respectively.
        PointSDK.track("global_receive_push", pointParams);
        BBSPointUtils.trackEventWithParams("global_receive_push", "push_id", newsID);

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.bg_launcher);

        Intent intent = PushActivity.createIntent(context, url, message, newsID);
        // The request code is the notification id, so each push keeps its own PendingIntent and
        // extras.
        PendingIntent piIntent = PendingIntent.getActivity(context, ++notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // DEFAULT_ALL turns on sound, vibration and lights.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentIntent(piIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setTicker(message)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.notification_icon)
                .setLargeIcon(largeIcon)
                .setContentText(message)
                .setContentTitle(getAppLabel(context));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same id as the PendingIntent request code above.
        notificationManager.notify(notificationId, builder.build());
    }

    private static String getAppLabel(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String applicationLabel = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationLabel;
    }
}
