/*
 * Reads and writes static fields by name through reflection, making them accessible first. Only
 * fields declared on the given class itself are found. Errors are printed and swallowed, so a
 * failed read returns null.
 */
package com.lanrovan.android.webview.crosswalk;

import java.lang.reflect.Field;

public class ReflectHelper {
    public static <T> T getStaticField(Class host, String fieldName) {
        Object result = null;
        try {
            Field field = host.getDeclaredField(fieldName);
            field.setAccessible(true);
            result = field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast is unchecked, so a wrong T fails only where the caller uses the result.
        return (T) result;
    }

    public static void setStaticField(Class host, String fieldName, Object value) {
        try {
            Field field = host.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
