/*
 * Converts objects to MessagePack bytes and back through the shared MessagePack instance, and
 * reports the matching content type. Only IOException is caught: a failed write returns an empty
 * byte array and a failed read returns null, so callers must handle both, while other exceptions
 * propagate.
 */
package com.lanrovan.lib.extension.remote.protocol.msgpack;

import com.lanrovan.lib.extension.remote.protocol.ISerialization;
import com.lanrovan.lib.extension.util.MsgPackStorageUtils;

import java.io.IOException;

/**
 * 基于MsgPack实现的数据序列化方案
 */
public class MsgPackSerialization implements ISerialization {

    @Override
    public String getContentType() {
        return "application/x-msgpack";
    }

    @Override
    public byte[] serialize(Object data) {
        byte[] result;
        try {
            result = MsgPackStorageUtils.getMessagePack().write(data);
        } catch (IOException e) {
            result = new byte[0];
        }
        return result;
    }

    @Override
    public <R> R deserialize(byte[] data, Class<R> resultClass) {
        R result;
        try {
            result = MsgPackStorageUtils.getMessagePack().read(data, resultClass);
        } catch (IOException e) {
            result = null;
        }
        return result;
    }
}
