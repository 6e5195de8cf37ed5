/*
 * Two reflection helpers that return null instead of throwing when a class or field cannot be
 * reached.
 */
package com.lanrovan.android.neutron.utils;

import java.lang.reflect.Field;

public class ClassUtils {

    /**
     * Null when the class is not there.
     */
    public static Class<?> loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Reads the field from a new instance made by the no-arg constructor (static fields need
     * none). Null when the class is null or the field cannot be read.
     */
    public static Object getFieldValue(Class<?> clazz, String fieldName) {
        if (clazz == null) {
            return null;
        }
        try {
            // getDeclaredField sees only fields declared on clazz itself, not inherited ones.
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            // Instance fields need an accessible no-arg constructor; if construction fails the
            // exception is caught and null returned.
            Object owner = java.lang.reflect.Modifier.isStatic(field.getModifiers()) ? null : clazz.newInstance();
            return field.get(owner);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
