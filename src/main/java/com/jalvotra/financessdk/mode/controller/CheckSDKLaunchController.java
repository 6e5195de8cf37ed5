/*
 * Runs the SDK launch check. It reads saved user flags, queues tasks into a SimpleChainTaskManage
 * chain and starts it, and uses running to skip calls made while a chain is active. When the chain
 * completes, the flag is cleared and the registered listeners are notified. When it is cancelled,
 * only the flag is cleared.
 */
package com.jalvotra.financessdk.mode.controller;

import com.jalvotra.financessdk.JalvotraFundEnv;
import com.jalvotra.financessdk.data.ProfileUser;
import com.jalvotra.financessdk.mode.task.PostFund123MaybeChangNoticeTask;
import com.jalvotra.financessdk.mode.task.RedDotQueryTask;
import com.jalvotra.financessdk.mode.task.SimpleChainTaskManage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class CheckSDKLaunchController {

    private AtomicBoolean running = new AtomicBoolean(false);
    private final ArrayList<CheckListener> listeners = new ArrayList<CheckListener>(2);

    private long lastCheckTime = 0L;



    public void startLaunchCheck() {
        if(!running.get()) {
            running.set(true);
            ProfileUser user = new ProfileUser(JalvotraFundEnv.getAppContext());
            SimpleChainTaskManage chainTaskManage = new SimpleChainTaskManage();
            if(!user.getBoolean("user_person_check_is_bind", false)) {
                // The window is 20 * 60 * 1000 = 1,200,000 ms, twenty minutes since the last
                // check; abs treats a clock moved backwards the same as one moved forwards.
                if(Math.abs(System.currentTimeMillis() - lastCheckTime) > 20 * 60 * 1000L) {
                    // no task is queued for this case
                }
            }
            if(user.getBoolean("user_maybe_chang_fund123_data",  false)) {
                chainTaskManage.addTask(new PostFund123MaybeChangNoticeTask());
            }
            if(!user.getBoolean("user_seltadex_auth_upload", false)) {
                // no task is queued for this case
            }
            // Always queued, so the chain is never empty.
            chainTaskManage.addTask(new RedDotQueryTask());

            // Recorded when the chain starts, not when it ends.
            lastCheckTime = System.currentTimeMillis();

            chainTaskManage.start(new SimpleChainTaskManage.LaunchFinishListener() {

                @Override
                public void onAllFinished() {
                    running.set(false);
                    ArrayList<CheckListener> cloneList;
                    // Taking a snapshot lets the listeners run outside the lock.
                    synchronized (listeners) {
                        cloneList = (ArrayList<CheckListener>) listeners.clone();
                        listeners.clear();
                    }

                    Iterator<CheckListener> iterator = cloneList.iterator();
                    CheckListener item;
                    while(iterator.hasNext()) {
                        item = iterator.next();
                        if(item != null) {
                            item.onCheckFinished();
                        }
                    }

                }

                @Override
                public void onCancelled() {
                    // Listeners stay registered and are notified when a later run completes.
                    running.set(false);

                }
            });
        }
    }
}
