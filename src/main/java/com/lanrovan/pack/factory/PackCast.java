/*
 * Converts between msgpack bytes and Java values. Argument bytes become an array cast to the
 * parameter types, results are marshaled back to bytes, and single values are cast to one type.
 * All decoding goes through read.
 */
package com.lanrovan.pack.factory;

import com.lanrovan.idl.Converter;
import com.lanrovan.idl.MessageReader;
import com.lanrovan.idl.msgpacklite.unpacker.StreamInput;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

/**
 * The msgpack cast (data type "p"): Marshal objects as maps of field id -> value, arguments as
 * one array.
 */
public class PackCast implements Cast {

    protected PackCast() {
    }

    private static Object read(byte[] data) throws IOException {
        // The stream is given the exact buffer length and only the first value is read; any bytes
        // after it are not used.
        return new MessageReader(new StreamInput(new ByteArrayInputStream(data), data.length)).getNextValue();
    }

    @Override
    public Object[] cast(byte[] args, Type[] types) throws Exception {
        // The decoded value must be an array, or this cast throws ClassCastException.
        return Converter.batchCast(types, (Object[]) read(args));
    }

    @Override
    public byte[] cast(Object result, boolean encrypt) throws IOException, IllegalAccessException {
        return Converter.marshal(result);
    }

    @Override
    public Object cast(byte[] data, Type type) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        return Converter.castByType(type, read(data));
    }
}
