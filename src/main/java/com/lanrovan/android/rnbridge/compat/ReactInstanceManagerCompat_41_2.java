/*
 * Reloads a ReactInstanceManager from a given bundle url. It replaces the private mBundleLoader
 * field through reflection. It then either starts the first context creation or invokes the
 * private recreateReactContextInBackground method.
 */
package com.lanrovan.android.rnbridge.compat;

import android.content.Context;
import android.support.annotation.Keep;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.cxxbridge.JSBundleLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@Keep
public class ReactInstanceManagerCompat_41_2 {

    public static void recreateReactContextInBackground(Context context,
                                                        ReactInstanceManager instanceManager, String url) throws Exception {
        Class<?> RIManagerClazz = instanceManager.getClass();
        try {
            Field bundleLoader = RIManagerClazz.getDeclaredField("mBundleLoader");
            bundleLoader.setAccessible(true);
            if (url.startsWith("assets://")) {
                bundleLoader.set(instanceManager, JSBundleLoader.createAssetLoader(context, url));
            } else {
                bundleLoader.set(instanceManager, JSBundleLoader.createFileLoader(url));
            }
            // createReactContextInBackground covers only the first context, so once creation has
            // started the private recreate method is called instead.
            if (!instanceManager.hasStartedCreatingInitialContext()) {
                instanceManager.createReactContextInBackground();
            } else {
                Method method = RIManagerClazz.getDeclaredMethod("recreateReactContextInBackground");
                method.setAccessible(true);
                method.invoke(instanceManager);
            }
        } catch (Exception e) {
            // Every reflection or reload failure surfaces as this checked exception, with the
            // cause attached.
            throw new Exception("failed to force reload", e);
        }
    }

}
