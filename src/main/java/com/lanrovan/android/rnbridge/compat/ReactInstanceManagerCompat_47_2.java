/*
 * Reloads a ReactInstanceManager from a bundle url. It sets the private mBundleLoader field by
 * reflection to an asset or file loader. It then starts or restarts context creation in the
 * background.
 */
package com.lanrovan.android.rnbridge.compat;

import android.content.Context;
import android.support.annotation.Keep;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JSBundleLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@Keep
public class ReactInstanceManagerCompat_47_2 {

    public static void recreateReactContextInBackground(Context context,
                                                        ReactInstanceManager instanceManager, String url) throws Exception {
        Class<?> RIManagerClazz = instanceManager.getClass();
        try {
            Field bundleLoader = RIManagerClazz.getDeclaredField("mBundleLoader");
            bundleLoader.setAccessible(true);
            if (url.startsWith("assets://")) {
                // Here the asset loader takes a third argument; true asks it to load the asset
                // synchronously.
                bundleLoader.set(instanceManager, JSBundleLoader.createAssetLoader(context, url, true));
            } else {
                bundleLoader.set(instanceManager, JSBundleLoader.createFileLoader(url));
            }
            if (!instanceManager.hasStartedCreatingInitialContext()) {
                instanceManager.createReactContextInBackground();
            } else {
                // getDeclaredMethod finds only methods declared on the runtime class, so the
                // manager's own class must declare the recreate method.
                Method method = RIManagerClazz.getDeclaredMethod("recreateReactContextInBackground");
                method.setAccessible(true);
                method.invoke(instanceManager);
            }
        } catch (Exception e) {
            // Every reflection or reload failure is rethrown with the cause attached.
            throw new Exception("failed to force reload", e);
        }
    }

}
