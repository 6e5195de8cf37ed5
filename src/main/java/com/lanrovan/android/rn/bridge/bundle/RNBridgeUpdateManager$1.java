/*
 * Receives a bundle meta list as a config string and parses it into WaxBundle entries. It drops
 * the entries that ActiveBundleMetaManager says need no upgrade and passes the rest to callback.
 * Errors go to callback.onFailure, so callback must be assigned before any event arrives.
 */
package com.lanrovan.android.rn.bridge.bundle;

import com.lanrovan.android.rn.bridge.SimpleSubscriber;
import com.lanrovan.android.rn.bridge.bundle.multi.ActiveBundleMetaManager;
import com.lanrovan.android.rn.bridge.vo.WaxBundle;

import java.util.List;

class RNBridgeUpdateManager$1 extends SimpleSubscriber<String> {
    UpdateCallback callback;

    @Override
    public void onNext(String configValue) {
        applyMetaList(configValue);
    }


    @Override
    public void onError(Throwable e) {
        callback.onFailure(e);
    }

    public void applyMetaList(String content) {
        List<WaxBundle> bundles = WaxBundle.forList(content);
        // removeOutdated shrinks the parsed list in place, so the callback receives only the
        // bundles that need an upgrade.
        ActiveBundleMetaManager.getInstance().removeOutdated(bundles);
        callback.onSuccess(bundles);
    }
}
