/*
 * Holds one process-wide Context in a static field; callers must call setAppContext before
 * getAppContext, which checks through Safety that a value was set.
 */
package com.lanrovan.lib.extension.app;

import android.content.Context;

import com.lanrovan.lib.common.assist.Safety;


public class AppContextStatic {
    private static Context appContext;

    private AppContextStatic(){

    }

    public static void setAppContext(Context appContext) {
        AppContextStatic.appContext = appContext;
    }

    public static Context getAppContext(){
        Safety.ensureTrue(appContext!=null,"com.lanrovan.lib.extension.app.AppContextStatic must be init!");
        return appContext;
    }
}
