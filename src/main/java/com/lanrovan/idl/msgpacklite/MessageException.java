/*
 * Unchecked, so pack and unpack calls need not declare it.
 */
package com.lanrovan.idl.msgpacklite;

/**
 * A value that can't be packed or unpacked as the type asks.
 */
public class MessageException extends RuntimeException {
    public MessageException(String message) {
        super(message);
    }
}
