/*
 * Single shared holder for one login listener; each setListener call replaces the previous one,
 * and getListener returns null until one is set.
 */
package com.lanrovan.android.loginregistersdk;

/**
 * 登录回调处监听
 */

@Deprecated
public final class LrLoginObserver {

    private static final LrLoginObserver instance = new LrLoginObserver();

    private ILoginListener listener;

    public static LrLoginObserver getInstance() {
        return instance;
    }

    private LrLoginObserver() {
    }

    public ILoginListener getListener() {
        return listener;
    }

    public void setListener(ILoginListener l) {
        this.listener = l;
    }

}
