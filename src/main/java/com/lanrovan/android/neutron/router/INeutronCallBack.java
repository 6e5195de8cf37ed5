/*
 * Generic result callback: onDone gets a T, onError gets an Error.
 */
package com.lanrovan.android.neutron.router;

/**
 * 请求回调<br>
 * 通过回调获取到请求结果内容,处理或用于后续操作
 */
public interface INeutronCallBack<T> {
    void onDone(T result);

    void onError(Error e);
}
