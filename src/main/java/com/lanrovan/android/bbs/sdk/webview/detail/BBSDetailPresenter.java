/*
 * Each call carries the page's WacWebViewContext, so one presenter can answer for the page that
 * raised the tap or question.
 */
package com.lanrovan.android.bbs.sdk.webview.detail;

import com.android.lanrovan.webview.WacWebViewContext;

/**
 * What the thread detail bar asks of the page's middleware.
 */
public interface BBSDetailPresenter {

    void onReplyClick(WacWebViewContext context);

    void onLikeClick(WacWebViewContext context);

    void loadThreadDetail(WacWebViewContext context);

    boolean isReplyForbidden(WacWebViewContext context);
}
