/*
 * Returns the short class name of the top activity in the most recent task from
 * getRunningTasks(1); get(0) throws if the list is empty.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

public class TopActivityResolver {
    public static String getTopActivityName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager.getRunningTasks(1).get(0).topActivity.getShortClassName();
    }
}
