/*
 * Unchecked error thrown by NativeQS.parse for malformed query strings.
 */
package com.lanrovan.android.nativeqs;

/**
 * 任何不符合规范的字符串，都会抛此异常提示
 */
public class ParseException extends RuntimeException {
    public ParseException(String message) {
        super(message);
    }
}
