/*
 * Bridges a pigeon message keyed BBSSelectTag to in-process listeners. registerPigeons registers
 * dispatchSelectTagAsync as the handler for BBSParamsForSelectTag payloads, and it must run before
 * any message arrives. Each delivery is moved onto the Android main thread, where the listeners
 * are called in the order they were added.
 */
package com.lanrovan.android.bbs.sdk;

import android.app.Activity;

import com.lanrovan.android.bbs.sdk.vo.BBSParamsForSelectTag;
import com.lanrovan.android.reduxpigeon.PigeonManager;
import com.lanrovan.android.reduxpigeon.PigeonPromise;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class BBSPigeonUtils {
    /**
     * 注册发帖页选择标签的瓶子
     * 负责接受{@link #dispatchSelectTagAsync(Activity, Object, PigeonPromise)}产生的结果
     * 分发给注册的{@link #selectTagListeners}
     */
    private static void registerSelectTagPigeon() {
        PigeonManager.getInstance().register("BBSSelectTag", BBSParamsForSelectTag.class, BBSPigeonUtils::dispatchSelectTagAsync);
    }

    /**
     * 发帖页选择标签的监听器
     */
    private static List<SelectTagListenerForPost> selectTagListeners = new ArrayList<>();

    public static void registerPigeons() {
        registerSelectTagPigeon();
    }

    /**
     * 在主线程分发瓶子中载荷的通知
     */
    static void dispatchSelectTagAsync(Activity activity, Object data, PigeonPromise askingPigeonPromise) {
        // A new main-thread worker is created for each message, so listener callbacks run on the
        // UI thread, and this method returns before they run.
        AndroidSchedulers.mainThread().createWorker().schedule(() -> notifySelectTagListeners(data));

    }

    private static void notifySelectTagListeners(Object data) {
        for (SelectTagListenerForPost listener : selectTagListeners
        ) {
            listener.onSelectTag((BBSParamsForSelectTag) data);
        }
    }

    public static void addSelectTagListener(SelectTagListenerForPost listener) {
        if (listener != null) {
            // A null listener is ignored, but duplicates are not checked, so a listener added
            // twice is notified twice.
            selectTagListeners.add(listener);
        }
    }

    public static void removeSelectTagListener(SelectTagListenerForPost listener) {
        // List.remove drops only the first equal entry, so a listener added twice needs two
        // removals.
        if (selectTagListeners.contains(listener)) {
            selectTagListeners.remove(listener);
        }
    }

    public interface SelectTagListenerForPost {
        void onSelectTag(BBSParamsForSelectTag params);
    }
}
