/*
 * Result callback: onDone gets any Object, onError gets an Error.
 */
package com.lanrovan.android.neutronbridge;

/**
 * Receives the result of NeutronBridge.open.
 */
public interface IBridgeCallback {
    void onDone(Object result);

    void onError(Error error);
}
