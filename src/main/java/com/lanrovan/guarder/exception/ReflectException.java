/*
 * Unchecked exception, created either without detail or with a message.
 */
package com.lanrovan.guarder.exception;

public class ReflectException extends RuntimeException {

    public ReflectException() {
        super();
    }

    public ReflectException(String detailMessage) {
        super(detailMessage);
    }
}
