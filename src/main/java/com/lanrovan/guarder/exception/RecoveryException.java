/*
 * Unchecked exception that carries only a message string.
 */
package com.lanrovan.guarder.exception;

public class RecoveryException extends RuntimeException {
    public RecoveryException(String msg) {
        super(msg);
    }
}
