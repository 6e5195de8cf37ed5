/*
 * Builds and caches marshalling metadata for each class: the marshallable fields with their
 * @FieldId numbers and types, and whether the class declares a decode method. Entries are computed
 * lazily on first lookup and kept for the life of the process.
 */
package com.lanrovan.idl.msgpacklite;

import com.lanrovan.idl.FieldId;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MarshalMeta {
    private static ConcurrentHashMap<Class<?>, MarshalObjectMeta> marshalMetas = new ConcurrentHashMap<Class<?>, MarshalObjectMeta>();

    public static MarshalObjectMeta get(Class<?> type) {
        MarshalObjectMeta marshalObjectMeta = marshalMetas.get(type);

        if (marshalObjectMeta == null) {

            // Only fields declared on the class itself are examined, so annotated fields inherited
            // from a superclass are left out; list order follows reflection, not field ids.
            Field[] declaredFields = type.getDeclaredFields();
            List<FieldInfo> marshalFields = new ArrayList<FieldInfo>();
            for (Field field : declaredFields) {
                if (MarshalHelper.canMarshal(field)) {
                    FieldInfo fieldInfo = new FieldInfo();
                    fieldInfo.field = field;

                    FieldId idAnno = field.getAnnotation(FieldId.class);
                    fieldInfo.fieldId = idAnno.value();
                    fieldInfo.fieldClazz = field.getType();
                    fieldInfo.genericType = field.getGenericType();

                    marshalFields.add(fieldInfo);
                }
            }

            boolean isDecodeMethodPublic = false;
            Method[] allMethods = type.getDeclaredMethods();
            for (Method method : allMethods) {
                // Any declared method named decode sets the flag, whatever its modifiers or
                // parameters.
                if ("decode".equals(method.getName())) {
                    isDecodeMethodPublic = true;
                    break;
                }
            }

            marshalObjectMeta = new MarshalObjectMeta(type, marshalFields, isDecodeMethodPublic);
            // Two threads may build metadata at once; putIfAbsent keeps the first in the cache,
            // while each caller returns its own equivalent instance.
            marshalMetas.putIfAbsent(type, marshalObjectMeta);
            return marshalObjectMeta;
        }
        return marshalObjectMeta;
    }

    public static class MarshalObjectMeta {
        public Class<?> marshalClass;
        public List<FieldInfo> fields;
        /**
         * The constructor always replaces this initial value.
         */
        public boolean canAccessDecodeMethod = true;

        private MarshalObjectMeta(Class<?> marshalClass, List<FieldInfo> fields, boolean canAccessDecodeMethod) {
            this.marshalClass = marshalClass;
            this.fields = fields;
            this.canAccessDecodeMethod = canAccessDecodeMethod;
        }
    }
}
