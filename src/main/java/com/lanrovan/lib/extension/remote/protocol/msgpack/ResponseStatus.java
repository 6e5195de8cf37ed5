/*
 * Plain msgpack-mapped holder of a reply's numeric code and its text; the fields default to 0 and
 * null.
 */
package com.lanrovan.lib.extension.remote.protocol.msgpack;

import org.msgpack.annotation.Message;

/**
 * The status part of a msgpack reply: 200 is success, 304 not modified; otherwise responseInfo
 * tells the error.
 */
@Message
public class ResponseStatus {
    public int responseCode;
    public String responseInfo;
}
