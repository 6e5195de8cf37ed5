/*
 * Runs one round of background sync at a time. runSync builds an OperationGroup from preference
 * flags, starts it, and clears the running flag when the group reports success or failure. On
 * success, the SyncCallback listeners in the list are notified once and then removed.
 */
package unnamed;

import com.jalvotra.financessdk.data.ProfileUser;

import com.jalvotra.financessdk.JalvotraFundEnv;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SyncManager {
    private AtomicBoolean running = new AtomicBoolean(false);
    private final ArrayList<SyncCallback> callbacks = new ArrayList<SyncCallback>(2);
    private long lastSyncTime = 0L;

    public SyncManager() {
    }

    public void runSync() {
        // A call made while a round is running returns at once and adds nothing.
        if (running.get()) {
            return;
        }

        running.set(true);

        ProfileUser preferences = new ProfileUser(JalvotraFundEnv.getAppContext());
        OperationGroup group = new OperationGroup();

        // 20 * 60 * 1000 is 1,200,000 ms. With lastSyncTime at 0, the first call passes the time
        // test, and Math.abs keeps the test working if the clock moves backwards.
        if (!preferences.getBoolean("user_person_check_is_bind", false) && (Math.abs(System.currentTimeMillis() - lastSyncTime) > 20 * 60 * 1000L)) {
            // 未绑定时, 距上次同步超过20分钟才同步用户账户数据
            group.add(new UserAccountOperation());
        }

        if (preferences.getBoolean("user_maybe_chang_fund123_data", false)) {
            group.add(new FundDataOperation());
        }

        // 数米授权信息尚未上传
        if (!preferences.getBoolean("user_seltadex_auth_upload", false)) {
            group.add(new SeltadexAuthOperation());
        }

        group.add(new RedDotOperation());
        group.add(new PasswordOperation());
        // The time is recorded when the round starts, not when it ends, and whether or not the
        // account operation was added.
        lastSyncTime = System.currentTimeMillis();

        group.start(new OperationGroup.OperationGroupCallback() {
            @Override
            public void onSuccess() {
                running.set(false);
                ArrayList<SyncCallback> copy;
                synchronized (callbacks) {
                    // The list is copied and cleared under the lock, and the callbacks then run
                    // outside it.
                    copy = (ArrayList<SyncCallback>) callbacks.clone();
                    callbacks.clear();
                }

                for (SyncCallback callback : copy) {
                    if (callback != null) {
                        callback.onSyncFinished();
                    }
                }
            }

            @Override
            public void onFailure() {
                // On failure, the callbacks stay in the list until a later round succeeds.
                running.set(false);
            }
        });
    }
}
