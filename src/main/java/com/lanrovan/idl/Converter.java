/*
 * Turns values decoded by MessageReader into typed Java objects, and turns objects into bytes
 * through MessageWriter. convertBytes2Object reads one value and hands it to castByType, which
 * routes by declared type: plain classes go to cast, while List<X> and Map<K,V> go to asList and
 * asMap. cast sends arrays to asArray, Marshal classes to asMarshalObject, and everything else to
 * primitive. Those helpers call cast again for each element, entry or field, so nested data is
 * handled by recursion. Generic type arguments must be plain classes; deeper generics are rejected
 * or fail on a cast.
 */
package com.lanrovan.idl;

import com.lanrovan.idl.msgpacklite.FieldInfo;
import com.lanrovan.idl.msgpacklite.MarshalMeta;
import com.lanrovan.idl.msgpacklite.MessageException;
import com.lanrovan.idl.msgpacklite.unpacker.StreamInput;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Converter {

    /**
     * Reads only the first value of buf, and any trailing bytes are ignored. Every exception is
     * printed and swallowed, so a null return can mean a nil value, empty input or a failed
     * decode, and the caller cannot tell which.
     */
    public static Object convertBytes2Object(Class<?> clazz, byte[] buf) {
        Object result = null;
        final ByteArrayInputStream bais = new ByteArrayInputStream(buf);

        try {
            MessageReader messageReader = new MessageReader(new StreamInput(bais, buf.length));
            Object o = messageReader.getNextValue();
            result = castByType(clazz, o);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bais.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Null input returns null before any type check. Targets are tried in a fixed order: arrays,
     * then Marshal implementations, then String, then the rejected raw List or Map, and finally
     * numeric conversion in primitive.
     */
    public static Object cast(Class<?> cls, Object object) throws UnsupportedEncodingException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Object result = null;
        if (object == null) {
            return result;
        }

        if (cls.isArray()) {
            //基本类型数组原样保留
            if (cls.getComponentType().isPrimitive() &&
                    object.getClass().getComponentType().isPrimitive()) {
                result = object;
            } else {
                result = asArray(cls.getComponentType(), object);
            }

        } else if (Marshal.class.isAssignableFrom(cls)) {//Marshal对象处理
            result = asMarshalObject(cls, object);
        } else {
            if (cls == String.class) {
                // Raw data arrives as byte[] and is decoded as UTF-8. Any other value bound for
                // String falls through to primitive, which returns it unchanged.
                if (object instanceof byte[]) {
                    result = new String((byte[]) object, "UTF-8");
                    return result;

                }
            } else if (cls == List.class || cls == Map.class) {
                // A bare List or Map class carries no element types, so a nested collection must
                // be described by a ParameterizedType at castByType or by a Marshal field.
                throw new MessageException("object can not be nest list & map:" + cls);
            }
            result = primitive(cls, object);
        }
        return result;

    }

    /**
     * Converts only when the value is a Number of a different class than the target. Anything
     * else, including a target not listed here, is returned unchanged. MessageReader returns the
     * smallest box that fits, so this step widens or narrows: a Byte 100 read from an 8-bit marker
     * becomes Long 100 for a long target. Narrowing follows Java casts, so Integer 300 becomes 44
     * for a byte target.
     */
    private static Object primitive(Class<?> cls, Object object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Object result = object;
        if (object.getClass() != cls && object instanceof Number) {
            Number number = (Number) object;
            if (cls == Integer.class || cls == int.class) {
                result = number.intValue();
            } else if (cls == Long.class || cls == long.class) {
                result = number.longValue();
            } else if (cls == Short.class || cls == short.class) {
                result = number.shortValue();
            } else if (cls == Float.class || cls == float.class) {
                result = number.floatValue();
            } else if (cls == Double.class || cls == double.class) {
                result = number.doubleValue();
            } else if (cls == Byte.class || cls == byte.class) {
                result = number.byteValue();
            } else if (cls == Date.class) {
                // Dates travel as epoch milliseconds, matching MessageWriter, which writes a Date
                // as its getTime() long.
                result = new Date(number.longValue());
            } else if (cls.isEnum()) {
                // An enum target must declare a public static get(int). Without it this throws
                // NoSuchMethodException; with it, the result is whatever constant that method
                // returns for the number.
                Method method = cls.getMethod("get", int.class);
                result = method.invoke(null, number.intValue());
            }
        }
        return result;
    }


    /**
     * Builds an ArrayList from an array value, the form MessageReader gives for packed arrays, and
     * casts each element to cls while keeping element order. Null input gives null, and a value
     * that is not an array throws MessageException.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Object asList(Class<?> cls, Object object) throws UnsupportedEncodingException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        List<Object> result = null;
        if (object == null) {
            return result;
        }

            if(object.getClass().isArray()){
            result = new ArrayList<Object>();
            int len = Array.getLength(object);
            for (int i = 0; i < len; i++) {
                result.add(cast(cls, Array.get(object, i)));
            }
        }else {
            throw new MessageException("object not Array " + object.getClass() + ", need:" + cls );
        }
        return result;
    }


    /**
     * Copies the entries into a new HashMap, passing each key and value through cast. Keys that
     * become equal after casting collapse into one entry, and the value put later wins. A value
     * that is not a Map throws ClassCastException at the cast below.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Object asMap(Class<?> keyCls, Class<?> valueCls, Object object) throws UnsupportedEncodingException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {

        if (object == null) {
            return null;
        }

        Map<Object, Object> rs = new HashMap<Object, Object>();
        Map<?, ?> m = (Map<?, ?>) object;

        for (Map.Entry<?, ?> e : m.entrySet()) {

                rs.put(cast(keyCls, e.getKey()), cast(valueCls, e.getValue()));

        }

        return rs;
    }

    /**
     * Allocates a new array of the target component type and fills it with cast elements. For a
     * primitive component type, Array.set unboxes each element, so a null element throws
     * IllegalArgumentException.
     */
    private static Object asArray(Class<?> cls, Object object) throws UnsupportedEncodingException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {

        Object result = null;

        if(object.getClass().isArray()){
            int len = Array.getLength(object);
            result = Array.newInstance(cls, len);
            for (int i = 0; i < len; i++) {
                Array.set(result, i, cast(cls, Array.get(object, i)));
            }
        }else {
            throw new MessageException("object not Array " + object.getClass() + ", need:" + cls);
        }

        return result;
    }

    /**
     * Expects a Map keyed by field id, as written by MessageWriter.writeMarshalObject. It creates
     * the instance through the public no-arg constructor and walks the fields in MarshalMeta
     * order. A missing or null entry is skipped, which leaves that field as the constructor set
     * it.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object asMarshalObject(Class<?> cls, Object object) throws UnsupportedEncodingException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Object result = null;
        if(object instanceof Map) {
            result = cls.newInstance();
            //解码成对象
            MarshalMeta.MarshalObjectMeta meta = MarshalMeta.get(cls);
            Map<Integer, Object> maps = (Map<Integer, Object>) object;

            for (FieldInfo info : meta.fields) {

                Object value = maps.get(info.fieldId);
                if (value != null) {
                    if (info.fieldClazz == Map.class && value instanceof Map) {
                        // The generic arguments are cast to Class, so a field such as Map<String,
                        // List<X>> fails here with ClassCastException.
                        ParameterizedType parmType = (ParameterizedType) info.genericType;
                        value = asMap((Class<?>) parmType.getActualTypeArguments()[0],
                                (Class<?>) parmType.getActualTypeArguments()[1], value);
                    } else if(info.fieldClazz == List.class) {
                        ParameterizedType parmType = (ParameterizedType) info.genericType;
                        value = asList((Class<?>) parmType.getActualTypeArguments()[0], value);
                    }else {
                        value = cast(info.fieldClazz, value);
                    }

                    // Each field is decoded on its own. A failure is printed and that field is
                    // skipped, so the object comes back partly filled instead of the whole decode
                    // aborting.
                    try{
                        ((Marshal) result).decode(info.fieldId, value);
                    }catch (Exception e){
                        System.out.println("set feild fail:" + e.getMessage());
                    }
                }

            }
        }else {
            throw new MessageException("object not Map " + object.getClass() + ", need:" + cls );
        }
        return result;
    }

    /**
     * Pairs types and values by position. A length mismatch throws before any value is converted.
     */
    public static Object[] batchCast(Type[] types, Object[] values) throws UnsupportedEncodingException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if(types.length != values.length){
            throw new MessageException("types num is not match values");
        }

        List<Object> result = new ArrayList<Object>(types.length);
        for(int i = 0;i< types.length;i++){
            result.add(castByType(types[i], values[i]));
        }

        return result.toArray();
    }


    /**
     * Accepts only a Class, or a ParameterizedType whose raw type is List or Map. Any other
     * parameterized type, such as Set<X>, and any wildcard, type variable or generic array type
     * throws MessageException.
     */
    public static Object castByType(Type type, Object value) throws UnsupportedEncodingException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (type instanceof Class<?>){
            Class<?> clazz = (Class<?>)type;
            return cast(clazz, value);

        }else if(type instanceof ParameterizedType){
            ParameterizedType paramType = (ParameterizedType) type;
            Type rawType = paramType.getRawType();
            if(rawType instanceof Class<?>){
                Class<?> clazz = (Class<?>)rawType;
                if(clazz == List.class){
                    return asList((Class<?>) paramType.getActualTypeArguments()[0], value);
                }else if(clazz == Map.class){
                    return asMap((Class<?>) paramType.getActualTypeArguments()[0],
                            (Class<?>) paramType.getActualTypeArguments()[1], value);
                }
            }
            throw new MessageException("type can not be nest generic type");
        }else{
            throw new MessageException("type forbbinden :" + type);
        }
    }

    //对象转换成二进制数据
    public static byte[] marshal(Object obj) throws IOException, IllegalAccessException {
        // A new writer for each call keeps earlier output out of the result. The bytes are taken
        // before close, and close errors are ignored because the result is already held.
        MessageWriter mWriter = new MessageWriter();
        try {
            mWriter.write(obj);
            return mWriter.toByteArray();
        } finally {
            try {
                mWriter.close();
            } catch (Exception e) {
            }
        }
    }

}
