/*
 * Each method receives the page's WacWebViewContext, so the bar knows which page a like state,
 * reply count or animation belongs to.
 */
package com.lanrovan.android.bbs.sdk.webview.detail;

import com.android.lanrovan.webview.WacWebViewContext;

/**
 * The native bar under a thread detail page: like and reply.
 */
public interface BBSDetailBottomBar {

    void updateBottomBar(WacWebViewContext context);

    void setLikeState(WacWebViewContext context, boolean isLiked);

    void setReplyCount(WacWebViewContext context, int count);

    void playLikeAnimation(WacWebViewContext context);
}
