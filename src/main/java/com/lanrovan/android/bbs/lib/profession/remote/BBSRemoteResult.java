/*
 * Holds a typed result beside a string; only same-package code can construct it.
 */
package com.lanrovan.android.bbs.lib.profession.remote;

public class BBSRemoteResult<T> {
    public T result;
    public String baseResult;

    BBSRemoteResult(T result, String baseResult) {
        this.result = result;
        this.baseResult = baseResult;
    }
}
