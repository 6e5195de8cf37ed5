/*
 * URL hook that answers through its return value and, like destroy, gets Stop but no Next.
 */
package com.android.lanrovan.webview.middleware;

import com.android.lanrovan.webview.WacWebViewContext;

public interface IOnWebViewUrlLoad extends IMiddleWare {
    /**
     * @return true when the URL is intercepted and must not be loaded
     */
    boolean onUrlLoad(WacWebViewContext wacWebViewContext, String url, Stop stop);
}
