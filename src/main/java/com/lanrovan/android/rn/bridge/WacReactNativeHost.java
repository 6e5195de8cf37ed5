/*
 * Configures the React Native host from ReactBridgeSDK's configuration and bundle policy. The
 * debug flag turns developer support on or off. Multi-bundle mode selects the asset name and adds
 * an exception interceptor to each new React context. The bundle file comes from the policy's
 * bundle entry, but only when that file exists on disk. Packages are the stock MainReactPackage
 * followed by everything registered with ReactPackageManager. clear() does nothing, so the
 * instance manager survives; clearReactHost is the explicit way to drop it.
 */
package com.lanrovan.android.rn.bridge;

import android.app.Application;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.shell.MainReactPackage;
import com.lanrovan.android.rn.bridge.compat.ExceptionsManagerModuleCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class WacReactNativeHost extends ReactNativeHost {

    WacReactNativeHost(Application application) {
        super(application);
        // Calling getReactInstanceManager here creates the manager during construction, so the
        // listener is in place before any context is initialized.
        getReactInstanceManager().addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(final ReactContext reactContext) {
                // The multi-bundle flag is read again at each context initialization, not once at
                // construction.
                if (ReactBridgeSDK.getConfiguration().isMultiBundle()) {
                    ExceptionsManagerModuleCompat.injectExceptionInterceptor(reactContext);
                }
            }
        });
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return ReactBridgeSDK.getConfiguration().isDebug();
    }

    @Override
    protected List<ReactPackage> getPackages() {
        ArrayList<ReactPackage> packages = new ArrayList<ReactPackage>();
        packages.add(new MainReactPackage());
        packages.addAll(ReactPackageManager.getPackages());
        return packages;
    }

    @Override
    @Nullable
    protected String getJSBundleFile() {
        String bundleFilePath = ReactBridgeSDK.getBundlePolicy().getBundleEntry().getBundlePath();
        // Returning null makes the base host load getBundleAssetName from assets instead; an empty
        // path and a missing file both lead there.
        if (TextUtils.isEmpty(bundleFilePath) || !new File(bundleFilePath).exists()) {
            bundleFilePath = null;
        }
        return bundleFilePath;
    }

    @Nullable
    @Override
    public String getBundleAssetName() {
        // In multi-bundle mode the asset is "base.bundle"; in single-bundle mode it is the
        // standard Android entry bundle.
        return ReactBridgeSDK.getConfiguration().isMultiBundle() ? "base.bundle" : "index.android.bundle";
    }

    public void clearReactHost() {
        // This is the only route to the base clear, because clear() below is overridden to do
        // nothing.
        super.clear();
    }

    @Override
    public void clear() {
        //no-op
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        return super.getReactInstanceManager();
    }

    @Override
    protected ReactInstanceManager createReactInstanceManager() {
        ReactInstanceManager reactInstanceManager = super.createReactInstanceManager();
        // A new manager starts with no JS modules loaded, so the loader's record of loaded modules
        // is reset to match.
        ReactBundleLoader.clearLoadedModules();
        return reactInstanceManager;
    }
}
