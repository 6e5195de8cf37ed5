/*
 * Runnable that carries one @-user payload and, when run, hands it to
 * BbsBridgeRegistry.notifyAtUser so each registered AtUserListener receives it.
 */
package unnamed;

import com.lanrovan.android.bbs.lib.profession.pigeon.vo.BBSParamsForAtUser;

final class AtUserNotifyTask implements Runnable {

    private final BBSParamsForAtUser user;

    private AtUserNotifyTask(BBSParamsForAtUser user) {
        this.user = user;
    }

    public static Runnable create(BBSParamsForAtUser user) {
        return new AtUserNotifyTask(user);
    }

    @Override
    public void run() {
        BbsBridgeRegistry.notifyAtUser(user);
    }
}
