/*
 * Queues the dialogs of one Activity so that only one is on screen at a time, lowest priority
 * number first. enqueueDialog gives each dialog an unused priority through nextFreePriority, adds
 * it to a TreeSet sorted by that number and calls showNextDialog; dismissDialog dismisses and
 * removes an entry, then calls showNextDialog again. showNextDialog shows the head of the set only
 * while the Activity is alive and no queued dialog is showing.
 */
package com.lanrovan.android.bbs.lib.profession.utils;

import android.app.Activity;
import android.app.Dialog;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSActivityUtils;

import java.util.Comparator;
import java.util.TreeSet;

/**
 * dialog的显示控制器工具，防止同一界面的多个dialog重复显示
 */
public class BBSComparableDialogController {

    private Activity activity;
    /**
     * Sorted by priority. The comparator returns 0 for equal priorities, so the set treats two
     * dialogs with the same number as one, which is why every entry is given a distinct number.
     */
    private final TreeSet<ComparableDialog> dialogs = new TreeSet(new ComparablePopAble());

    public BBSComparableDialogController(Activity activity) {
        this.activity = activity;
    }

    // 加入队列，默认优先级65535，数值越小越先显示
    public void showDialog(Dialog dialog) {
        enqueueDialog(dialog, 65535);
    }

    // 加入队列，动态设置优先级，数值越小越先显示
    public void enqueueDialog(Dialog dialog, int priority) {
        // Null dialogs and negative priorities are ignored, and a dialog that is already queued
        // (compared by reference) is not added twice.
        if (dialog == null || priority < 0) return;
        if (containsDialog(dialog)) return;
        synchronized (dialogs) {
            dialogs.add(new ComparableDialog(dialog, nextFreePriority(priority)));
            // A new dialog with a smaller number than the one on screen waits until that one is
            // dismissed, because showNextDialog never replaces a showing dialog.
            showNextDialog();
        }
    }

    // 从给定优先级开始，找到第一个未被占用的优先级
    public int nextFreePriority(int priority) {
        // Starts one below the request so the first pass tests the requested value itself; with
        // 65535 and 65536 taken, a request for 65535 returns 65537.
        int fp = priority - 1;
        boolean repeat;
        do {
            fp++;
            repeat = false;
            for (ComparableDialog dlg : dialogs) {
                if (dlg.priority == fp) {
                    repeat = true;
                    break;
                }
            }
        } while (repeat);
        return fp;
    }

    // 关闭dialog并从队列中移除，然后显示下一个
    public void dismissDialog(Dialog dialog) {
        // With a dead Activity the dialog is neither dismissed nor removed from the queue.
        if (dialog == null || !BBSActivityUtils.isActivityAlive(activity)) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        ComparableDialog c = findComparableDialog(dialog);
        if (c != null) {
            dialogs.remove(c);
            showNextDialog();
        }
    }

    private ComparableDialog findComparableDialog(Dialog dialog) {
        if (dialog == null) {
            return null;
        }
        for (ComparableDialog dlg : dialogs) {
            if (dlg.dialog == dialog) {
                return dlg;
            }
        }
        return null;
    }

    private void showNextDialog() {
        if (dialogs.size() <= 0 || !BBSActivityUtils.isActivityAlive(activity) || isAnyDialogShowing()) {
            return;
        }
        Dialog next = dialogs.first().dialog;
        next.show();
    }

    private boolean isAnyDialogShowing() {
        for (ComparableDialog dialog : dialogs) {
            if (dialog.dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private boolean containsDialog(Dialog dialog) {
        for (ComparableDialog seq : dialogs) {
            if (seq.dialog == dialog) {
                return true;
            }
        }
        return false;
    }

    static class ComparablePopAble implements Comparator {
        private ComparablePopAble() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByPriority((ComparableDialog) o1, (ComparableDialog) o2);
        }

        public int compareByPriority(ComparableDialog a, ComparableDialog b) {
            return a.priority - b.priority;
        }
    }

    static class ComparableDialog {
        private Dialog dialog;
        private int priority;

        ComparableDialog(Dialog dlg, int priority) {
            this.dialog = dlg;
            this.priority = priority;
        }
    }
}
