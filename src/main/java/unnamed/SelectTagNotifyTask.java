/*
 * Runnable that carries one tag selection payload and, when the main handler runs it, hands it to
 * BbsBridgeRegistry.notifySelectTag for each registered SelectTagListener.
 */
package unnamed;

import com.lanrovan.android.bbs.sdk.vo.BBSParamsForSelectTag;

final class SelectTagNotifyTask implements Runnable {

    private final BBSParamsForSelectTag tag;

    private SelectTagNotifyTask(BBSParamsForSelectTag tag) {
        this.tag = tag;
    }

    public static Runnable create(BBSParamsForSelectTag tag) {
        return new SelectTagNotifyTask(tag);
    }

    @Override
    public void run() {
        BbsBridgeRegistry.notifySelectTag(tag);
    }
}
