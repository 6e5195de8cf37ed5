/*
 * A field annotation kept at runtime, so the name in value() can be read by reflection.
 */
package com.seltadex.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 字段在请求内容（如银联订单XML）中的名称 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SeltadexSdkDataContentTag {
	String value();
}
