/*
 * MessagePack maps these public fields in declaration order, so reordering them changes the
 * encoded layout.
 */
package com.jalvotra.point.model.vo;

import org.msgpack.annotation.Message;

/**
 * One recorded user action (a BI point) as it is uploaded.
 */
@Message
public class UserActionLog {

    public int actionKey;

    public String parameter;

    public long time;

    public long uid;
}
