/*
 * Process-wide holder for a single account-choice listener; setListener replaces any earlier one,
 * and getListener returns null until one is set.
 */
package com.lanrovan.android.loginregistersdk;

/**
 * 选择账号回调处监听
 */
public class ChooseAccountObserver {

    private static final ChooseAccountObserver instance = new ChooseAccountObserver();

    private IChooseAccountListener listener;

    public static ChooseAccountObserver getInstance() {
        return instance;
    }

    private ChooseAccountObserver() {
    }

    public IChooseAccountListener getListener() {
        return listener;
    }

    public void setListener(IChooseAccountListener listener) {
        this.listener = listener;
    }

}
