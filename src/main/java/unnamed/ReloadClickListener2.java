/*
 * Click listener bound to one bridge context; a click calls MiddlewareRegistry.reloadPage, which
 * reloads that context's WebView and ignores the clicked view.
 */
package unnamed;

import android.view.View;

final class ReloadClickListener2 implements View.OnClickListener {

    private final BridgeContext bridgeContext;

    private ReloadClickListener2(BridgeContext bridgeContext) {
        this.bridgeContext = bridgeContext;
    }

    public static View.OnClickListener create(BridgeContext bridgeContext) {
        return new ReloadClickListener2(bridgeContext);
    }

    @Override
    public void onClick(View v) {
        MiddlewareRegistry.reloadPage(bridgeContext, v);
    }
}
