/*
 * Contract for converting between bytes and Java objects. It decodes an argument array against
 * parameter types, encodes a result, and decodes a single value to a given type.
 */
package com.lanrovan.pack.factory;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

public interface Cast {

    Object[] cast(byte[] args, Type[] types) throws Exception;

    byte[] cast(Object result, boolean encrypt) throws IOException, IllegalAccessException;

    Object cast(byte[] data, Type type) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
