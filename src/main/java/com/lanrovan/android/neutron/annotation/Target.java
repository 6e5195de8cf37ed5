/*
 * Method-only annotation with CLASS retention, so it stays in class files but cannot be read by
 * reflection at run time.
 */
package com.lanrovan.android.neutron.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a service method as the target of the route table code given in value.
 */
@Retention(RetentionPolicy.CLASS)
@java.lang.annotation.Target(ElementType.METHOD)
public @interface Target {
    String value();
}
