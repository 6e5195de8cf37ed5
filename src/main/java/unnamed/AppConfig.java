/*
 * Keeps the AppInfo given to init in a static field and prepares the shared request queue; getType
 * and getBaseUrl throw NullPointerException until init has run.
 */
package unnamed;

import android.content.Context;

public class AppConfig {

    private static AppInfo appInfo;

    public static void init(Context context, AppInfo appInfo) {
        RequestManager.getInstance().init(context.getApplicationContext());
        AppConfig.appInfo = appInfo;
    }

    public static int getType() {
        return appInfo.type;
    }

    public static String getBaseUrl() {
        return appInfo.url;
    }

}
