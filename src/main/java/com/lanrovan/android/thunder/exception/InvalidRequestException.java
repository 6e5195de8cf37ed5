/*
 * Unchecked error for a download that cannot succeed; it ends any retries.
 */
package com.lanrovan.android.thunder.exception;

public class InvalidRequestException extends RuntimeException {
    public InvalidRequestException() {}

    public InvalidRequestException(String detailMessage) {
        super(detailMessage);
    }
}
