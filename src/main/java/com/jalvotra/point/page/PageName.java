/*
 * Runtime retention keeps this annotation readable by reflection while the app runs, and only
 * types can carry it.
 */
package com.jalvotra.point.page;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The name under which ViewPage reports a screen's page views.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PageName {

    String value();
}
