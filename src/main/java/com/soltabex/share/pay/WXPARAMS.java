package com.soltabex.share.pay;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the repayment fields that the WeChat sign covers (RepaymentInfo.generateSign reads them at
 * run time).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface WXPARAMS {
}
