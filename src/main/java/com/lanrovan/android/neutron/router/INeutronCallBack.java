package com.lanrovan.android.neutron.router;

/**
 * Receives the result of a route.
 */
public interface INeutronCallBack<T> {
    void onDone(T object);

    void onError(Error error);
}
