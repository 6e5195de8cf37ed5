/*
 * Navigation bar that a page context drives: it is bound to a WacWebViewContext, shows a title,
 * and keeps the current NavBarOption and a NavBarHelper.
 */
package com.android.lanrovan.webview;

import com.android.lanrovan.webview.helper.NavBarHelper;

/**
 * The web screen's navigation bar.
 */
public interface NavBar {
    void setWebViewContext(WacWebViewContext context);

    void setTitle(CharSequence title);

    NavBarOption getOption();

    NavBarHelper getHelper();

    /**
     * Applies the fields of option that are set.
     */
    void update(WacWebViewContext context, NavBarOption option);
}
