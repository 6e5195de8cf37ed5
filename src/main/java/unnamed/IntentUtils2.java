package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Intent 辅助函数
 */
public class IntentUtils2 {

    /**
     * 创建Intent
     *
     * @param ctx context
     * @param cls intent要启动的的目标，Activity/Service/BroadcastReceiver
     */
    public static Intent createIntent(Context ctx, Class<?> cls) {
        // Builds an explicit Intent aimed at the given component class.
        return new Intent(ctx, cls);
    }
}
