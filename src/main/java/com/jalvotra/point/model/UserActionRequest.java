/*
 * MessagePack's @Message maps the public fields in declaration order, and the list holds one entry
 * per action.
 */
package com.jalvotra.point.model;

import com.jalvotra.point.model.vo.UserActionLog;

import org.msgpack.annotation.Message;

import java.util.List;

/**
 * The user actions uploaded in one request (MessagePack).
 */
@Message
public class UserActionRequest {

    public List<UserActionLog> logs;
}
