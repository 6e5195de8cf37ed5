/*
 * Installs a JavaScript exception interceptor on a React context, using a class whose name is
 * chosen by RNVersion.isRN41(). Each call builds the interceptor by reflection with a fresh
 * JSExceptionHandler and passes the context to its inject method.
 */
package com.lanrovan.android.rn.bridge.compat;

import com.facebook.react.bridge.ReactContext;
import com.lanrovan.android.rn.bridge.bundle.multi.JSExceptionHandler;
import com.lanrovan.android.rn.bridge.util.Reflect;

public class ExceptionsManagerModuleCompat {

    public static void injectExceptionInterceptor(ReactContext cxt) {
        if (RNVersion.isRN41()) {
            Reflect.onClass("com.lanrovan.android.rnbridge.compat.JSExceptionInterceptor_41_2")
                    .createWith(new Object[]{new JSExceptionHandler()})
                    .call("inject", new Object[]{cxt});
        } else {
            Reflect.onClass("com.lanrovan.android.rnbridge.compat.JSExceptionInterceptor_47_2")
                    .createWith(new Object[]{new JSExceptionHandler()})
                    .call("inject", new Object[]{cxt});
        }
    }
}
