/*
 * Reflection record of one packed field: its @FieldId number, the Field, its raw class and its
 * generic type, e.g. List<ProductTag> for fundTags.
 */
package com.lanrovan.idl.msgpacklite;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * One packed field of a Marshal class: its id, the field, and its declared types.
 */
public class FieldInfo {
    public int fieldId;
    public Field field;
    public Class<?> fieldClazz;
    public Type genericType;
}
