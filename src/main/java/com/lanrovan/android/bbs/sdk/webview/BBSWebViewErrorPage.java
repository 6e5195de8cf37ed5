/*
 * Inflates the global error layout with the web view's own Context and wires the layout's reload
 * button to reload the current page in that web view.
 */
package com.lanrovan.android.bbs.sdk.webview;

import android.view.LayoutInflater;
import android.view.View;

import com.android.lanrovan.webview.WacWebViewContext;
import com.lanrovan.android.bbs.R;

public class BBSWebViewErrorPage {

    private static View createErrorView(WacWebViewContext context) {
        View contentView = LayoutInflater.from(context.getWebView().getContext()).inflate(R.layout.bbs_global_error, null, false);
        if (contentView != null) {
            contentView.findViewById(R.id.reload).setOnClickListener(v -> onReloadClick(context, v));
        }
        return contentView;
    }

    static void onReloadClick(WacWebViewContext context, View view) {
        context.getWebView().reload();
    }
}
