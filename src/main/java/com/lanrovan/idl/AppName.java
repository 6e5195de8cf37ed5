/*
 * Runtime-retained marker on an RPC client interface naming its server application, e.g. "finance"
 * for the finance services, the key RpcAppLocation.get looks up.
 */
package com.lanrovan.idl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The server application an RPC client interface calls; RpcAppLocation maps it to a base URL.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AppName {
    String value();
}
