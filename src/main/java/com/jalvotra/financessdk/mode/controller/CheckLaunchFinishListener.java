/*
 * Ends a check run for a CheckLaunchController. Either outcome clears its running flag, but only
 * full completion notifies the waiting listeners and removes them.
 */
package com.jalvotra.financessdk.mode.controller;

import com.jalvotra.financessdk.mode.task.SimpleChainTaskManage;

import java.util.ArrayList;
import java.util.Iterator;

class CheckLaunchFinishListener implements SimpleChainTaskManage.LaunchFinishListener {
    CheckLaunchController controller;

    @Override
    public void onAllFinished() {
        controller.running.set(false);
        ArrayList<CheckListener> cloneList;
        // Copying and clearing the list under the lock lets the callbacks run outside it, and each
        // registered listener is told only once.
        synchronized (controller.listeners) {
            cloneList = (ArrayList<CheckListener>) controller.listeners.clone();
            controller.listeners.clear();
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
        controller.running.set(false);
    }
}
