/*
 * Encodes Java objects into a byte array through a MessagePackPacker that writes into an in-memory
 * stream. write dispatches on the runtime class and recurses through writeMarshalObject, writeMap
 * and writeArray for nested values, so one write call emits one complete value. Output builds up
 * across calls on the same instance, and toByteArray returns everything written so far.
 */
package com.lanrovan.idl;

import com.lanrovan.idl.msgpacklite.FieldInfo;
import com.lanrovan.idl.msgpacklite.MarshalMeta;
import com.lanrovan.idl.msgpacklite.MessageException;
import com.lanrovan.idl.msgpacklite.PackEnum;
import com.lanrovan.idl.msgpacklite.packer.MessagePackPacker;
import com.lanrovan.idl.msgpacklite.packer.StreamOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

//封包
public class MessageWriter {

    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    DataOutputStream dataOutputStream = new DataOutputStream(
            byteArrayOutputStream
    );
    StreamOutput output = new StreamOutput(dataOutputStream);
    MessagePackPacker packer = new MessagePackPacker(output);

    public byte[] toByteArray(){
        return byteArrayOutputStream.toByteArray();
    }

    //写出Marshal对象
    @SuppressWarnings("rawtypes")
    public void writeMarshalObject(Class<?> cls,
                                Object obj) throws IOException, IllegalAccessException {
        //对象MAP写出
        List<FieldInfo> fieldInfos =  MarshalMeta.get(cls).fields;
        // A class with no fields is written as an empty array rather than as an empty map.
        if(fieldInfos == null || fieldInfos.size() == 0){
            packer.writeArrayBegin(0);
            packer.writeArrayEnd();
            return;
        }

        // Each field becomes one map entry: its id narrowed to short, then its value read by
        // reflection and written recursively.
        packer.writeMapBegin((short) fieldInfos.size());
        for(FieldInfo info :fieldInfos){
            packer.write((short)info.fieldId);
            write(info.field.get(obj));
        }
        packer.writeMapEnd();

    }

    @SuppressWarnings({"rawtypes"})
    public void write(Object obj) throws IOException, IllegalAccessException {
        if(obj == null){
            packer.writeNil();
            return;
        }

        Class<?> cls = obj.getClass();
        // Marshal is checked first, so a Marshal type that is also a Map or List is encoded by its
        // fields.
        if(Marshal.class.isAssignableFrom(cls)){
            writeMarshalObject(cls, obj);
        }else if(obj instanceof Map){
            writeMap((Map)obj);
        }else if(obj instanceof List){
            // A List is copied to Object[] and written as an array, so a List<Byte> becomes an
            // array of elements rather than raw bytes.
            Object[] secObj = ((List)obj).toArray();
            writeArray(secObj.getClass(), secObj);

        }else if(cls.isArray()){
            writeArray(cls, obj);
        }else if(cls == String.class){
            packer.write((String)obj);
        }else if(cls == Integer.class){
            packer.write((Integer)obj);
        }else if(cls == Short.class){
            packer.write((Short)obj);
        }else if(cls == Date.class){
            // A Date goes out as its millisecond long, and Converter.primitive rebuilds it from
            // that Number.
            packer.write(((Date)obj).getTime());
        }else if(cls == Long.class){
            packer.write((Long)obj);
        }else if(cls == Boolean.class){
            packer.write((Boolean)obj);
        }else if(cls == Float.class){
            packer.write((Float)obj);
        }else if(cls == Double.class){
            packer.write((Double)obj);
        }else if(cls == Byte.class){
            packer.write((Byte)obj);
        }else if(cls.isEnum()){
            // Enums must implement PackEnum; any other enum throws ClassCastException here.
            packer.write(((PackEnum)obj).valueOf());
        }else{
            throw new MessageException("unknown objectype:" + cls.getName());
        }



    }


    private void writeArray(Class<?>cls, Object obj) throws IOException, IllegalAccessException{
        // Only byte[] is written as a single raw value. Every other array, including other
        // primitive arrays, is written element by element with boxing.
        if(cls.getComponentType() != byte.class){
            int len  = Array.getLength(obj);
            packer.writeArrayBegin(len);
            for (int i = 0; i < len; ++i) {
                write(Array.get(obj, i));
            }
            packer.writeArrayEnd();
        }else{
            packer.write((byte[])obj);
        }

    }

    @SuppressWarnings("rawtypes")
    private void writeMap(Map map) throws IOException, IllegalAccessException{
        packer.writeMapBegin(map.size());
        Set set = map.entrySet();
        Iterator it = set.iterator();

        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            write(key);
            Object value = entry.getValue();
            write(value);
        }
        packer.writeMapEnd();

    }

    /**
     * Close errors are swallowed. Closing a ByteArrayOutputStream has no effect, so toByteArray
     * still works afterwards.
     */
    public void close(){
        try {
            output.close();
            dataOutputStream.close();
        } catch (Exception e) {
        }
    }



}
