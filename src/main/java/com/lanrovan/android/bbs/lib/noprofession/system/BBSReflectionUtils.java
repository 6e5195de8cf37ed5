/*
 * Both lookups walk from the target's runtime class up through its superclasses and stop at the
 * first class that declares the name. A subclass member therefore hides a same-named one higher
 * up. A null target skips the walk and gives null.
 */
package com.lanrovan.android.bbs.lib.noprofession.system;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads fields and calls methods that a class does not expose; null when there is none.
 */
public class BBSReflectionUtils {

    public static Object getFieldValue(Object target, String fieldName) {
        for (Class<?> type = target == null ? null : target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                // An access failure ends the search with null instead of trying the superclass.
                return null;
            }
        }
        return null;
    }

    public static Object invokeNoArgMethod(Object target, String methodName) {
        for (Class<?> type = target == null ? null : target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod(methodName);
                method.setAccessible(true);
                // getDeclaredMethod with no parameter types finds only a zero-argument method. A
                // void method also returns null, so null does not tell a missing method from one
                // that ran.
                return method.invoke(target);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                BBSLogUtils.logErrorWithThrowable(BBSReflectionUtils.class.getSimpleName(), methodName, e);
                return null;
            }
        }
        return null;
    }
}
