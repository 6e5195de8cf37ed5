/*
 * Both the outer class and the nested Status carry @Message, so each maps its public fields in
 * declaration order.
 */
package com.jalvotra.point.model;

import org.msgpack.annotation.Message;

/**
 * The upload's answer (MessagePack): status code 200 means the actions were taken.
 */
@Message
public class UserActionResponse {

    public Status status;

    @Message
    public static class Status {

        public int code;

        public String message;
    }
}
