/*
 * Supplies a middleware whose error view is the forum's own error layout.
 * createErrorViewMiddleWare gives inflateErrorView to ErrorViewMidCreator as the view factory.
 * Each view built this way wires its reload button to reload the web view of the context it was
 * made for.
 */
package com.lanrovan.android.bbs.sdk.webview;

import android.view.LayoutInflater;
import android.view.View;

import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.middleware.IMiddleWare;
import com.android.lanrovan.webview.middleware.creator.ErrorViewMidCreator;
import com.lanrovan.android.bbs.R;

public class BBSCustomErrorViewMiddleWare {

    /**
     * 获取一个用于创建自定义错误视图的MiddleWare {@link IMiddleWare}
     * @return 用于创建错误视图的中间件
     */
    public static IMiddleWare createErrorViewMiddleWare() {
        return ErrorViewMidCreator.create(wacWebViewContext -> inflateErrorView(wacWebViewContext));
    }


    static View inflateErrorView(WacWebViewContext wacWebViewContext) {
        // The layout is inflated with the host Activity and no parent, so layout params declared
        // on its root are not applied here.
        View customErrorView = LayoutInflater.from(wacWebViewContext.getHost().getActivity()).inflate(R.layout.bbs_global_error, null);
        // The lambda captures this context, so reload targets the same web view that produced the
        // error.
        customErrorView.findViewById(R.id.reload).setOnClickListener(v -> onReloadClick(wacWebViewContext, v));
        return customErrorView;
    }

    static void onReloadClick(WacWebViewContext wacWebViewContext, View v) {
        wacWebViewContext.getWebView().reload();
    }

}
