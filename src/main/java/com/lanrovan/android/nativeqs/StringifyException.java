/*
 * Unchecked error thrown when NativeQS.stringify cannot flatten a JSON object.
 */
package com.lanrovan.android.nativeqs;

/**
 * 凡是stringify操作失败的都会抛此异常
 */
public class StringifyException extends RuntimeException{
    public StringifyException(String message) {
        super(message);
    }
}
