/*
 * Drives a NavBar for one web view context. Each call builds a fresh NavBarOption with one or two
 * fields set and passes it to NavBar.update.
 */
package com.android.lanrovan.webview.helper;

import com.android.lanrovan.webview.NavBar;
import com.android.lanrovan.webview.NavBarOption;
import com.android.lanrovan.webview.WacWebViewContext;

public class NavBarHelper {

    private NavBar navBar;
    private WacWebViewContext webViewContext;

    public NavBarHelper(NavBar navBar, WacWebViewContext context) {
        this.navBar = navBar;
        this.webViewContext = context;
    }

    /**
     * A new page starts with the bar shown.
     */
    public void init() {
        // Shown without animation, so the bar is in place at once.
        showNavBar(false);
    }

    public void hideNavBar() {
        NavBarOption option = new NavBarOption();
        option.visible = false;
        navBar.update(webViewContext, option);
    }

    public void showNavBar(boolean animate) {
        NavBarOption option = new NavBarOption();
        option.visible = true;
        option.animated = animate;
        navBar.update(webViewContext, option);
    }

    /**
     * Sets only the style; visibility stays at whatever the new option object defaults to.
     */
    public void setStyle(NavBarOption.Style style) {
        NavBarOption option = new NavBarOption();
        option.style = style;
        navBar.update(webViewContext, option);
    }
}
