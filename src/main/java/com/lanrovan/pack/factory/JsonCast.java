/*
 * Converts bytes to objects and back using fastjson. Input is parsed either as one value of a
 * given type or as a JSON array whose elements match a type array by position. Results are
 * serialized with the writer from getJSONResponseWriter and returned as UTF-8 bytes.
 */
package com.lanrovan.pack.factory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class JsonCast implements Cast {

    protected JsonCast() {
    }

    /**
     * Slashes and tabs are written in escaped form. Circular-reference detection is off, so an
     * object reached twice is written out in full both times instead of as a reference.
     */
    static SerializeWriter getJSONResponseWriter() {
        SerializeWriter writer = new SerializeWriter();
        writer.config(SerializerFeature.WriteSlashAsSpecial,true);
        writer.config(SerializerFeature.WriteTabAsSpecial,true);
        writer.config(SerializerFeature.DisableCircularReferenceDetect,true);
        writer.config(SerializerFeature.SortField,false);
        return writer;
    }

    @Override
    public Object cast(byte[] data, Type type) {
        return JSON.parseObject(data, type);
    }

    @Override
    public Object[] cast(byte[] args, Type[] types) {
        // Element i is converted to types[i]. For example, "[1,\"a\"]" with {int, String} gives
        // {1, "a"}.
        List<Object> list = JSON.parseArray(new String(args, StandardCharsets.UTF_8), types);
        return list.toArray(new Object[list.size()]);
    }

    @Override
    public byte[] cast(Object result, boolean encrypt) {
        byte[] data;
        // A null result becomes zero bytes, not the text null.
        if (result == null) {
            data = new byte[0];
        } else {
            SerializeWriter writer = null;
            try {
                writer = getJSONResponseWriter();
                JSONSerializer serializer = new JSONSerializer(writer);
                serializer.write(result);
                data = writer.toBytes("UTF-8");
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return data;
    }
}
