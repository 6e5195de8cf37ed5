/*
 * Marks an object that can hand out its navigation bar to callers.
 */
package com.android.lanrovan.webview;

public interface INavBarSupport {
    NavBar getNavBar();
}
