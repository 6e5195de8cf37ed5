/*
 * A class-level annotation kept at runtime for reflection. uri and bean must be given; serviceType
 * defaults to 0, and userLevel and isArrayBean default to false.
 */
package com.seltadex.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** OpenApi 数据服务的配置：服务类型（1 为 MyFund）、资源、是否需要用户授权、返回对象 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SeltadexSdkOpenApiDataRequestTag {
	int serviceType() default 0;

	String uri();

	boolean userLevel() default false;

	Class<?> bean();

	boolean isArrayBean() default false;
}
