/*
 * Decides whether a field takes part in msgpacklite marshalling: it needs a @FieldId annotation
 * and must be public and non-static, so private or static fields are skipped even when annotated.
 */
package com.lanrovan.idl.msgpacklite;

import com.lanrovan.idl.FieldId;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class MarshalHelper {
    public static boolean canMarshal(Field field) {
        if (!field.isAnnotationPresent(FieldId.class)) {
            return false;
        }

        int modifiers = field.getModifiers();
        if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers)) {
            return false;
        }
        return true;
    }

    private MarshalHelper() {
    }
}
