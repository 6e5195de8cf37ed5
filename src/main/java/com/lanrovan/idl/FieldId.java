/*
 * Retained at runtime so the id can be read from the field by reflection; the same number is the
 * case that sets the field in the class's decode.
 */
package com.lanrovan.idl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The id under which a public field of a {@link Marshal} object is packed.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldId {
    int value();
}
