package com.lanrovan.android.loginregistersdk;

/**
 * Listener held by ChooseAccountObserver.
 */
public interface IChooseAccountListener {
}
