/*
 * Receives a newly loaded web engine provider and makes it the primary one in the shared
 * PlanckContext, keeping the system engine as a second cookie store.
 */
package com.android.lanrovan.webview;

import com.android.lanrovan.webview.helper.SimpleSubscriber;
import com.android.lanrovan.webview.webview.SystemWebViewProvider;

class ProviderUpdateSubscriber extends SimpleSubscriber {
    /**
     * Must be set before subscribing, since onNext writes its provider.
     */
    PlanckContext context;

    @Override
    public void onNext(Object o) {
        updateProvider((IWebViewProvider) o);
    }

    public void updateProvider(IWebViewProvider iWebViewProvider) {
        // A null emission leaves the current provider in place.
        if (iWebViewProvider != null) {
            context.provider = new PlanckContext.WebViewProviderComposite(iWebViewProvider,
                    new SystemWebViewProvider());
        }
    }
}
