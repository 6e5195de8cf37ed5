/*
 * Gives React Native its settings from ReactBridge's config and ReactPackageRegistry: developer
 * support, the package list, and where to load the JS bundle from. Each getter reads the config at
 * call time, so the values used are those present when React Native asks for them.
 */
package unnamed;

import android.app.Application;
import android.text.TextUtils;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BridgeReactNativeHost extends ReactNativeHost {
    public BridgeReactNativeHost(Application application) {
        super(application);
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return ReactBridge.getConfig().isDeveloperSupport();
    }

    @Override
    protected List<ReactPackage> getPackages() {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new MainReactPackage()); // react基础组件，包括View、Button、Image等
        // Registry packages follow the base package. The registry list starts with its own
        // ModulePackage, so modules added through addNativeModule come next.
        packages.addAll(ReactPackageRegistry.getPackages());
        return packages;
    }

    @Override
    protected String getJSBundleFile() {
        String bundlePath = ReactBridge.getConfig().getJSBundlePath();
        // An empty path or a path to a missing file falls back to the asset bundle named by
        // getBundleAssetName.
        if (TextUtils.isEmpty(bundlePath) || !new File(bundlePath).exists()) {
            return null; // 返回null时，RN会加载assets中的bundle
        } else {
            return bundlePath;
        }
    }

    @Override
    protected String getBundleAssetName() {
        return ReactBridge.getConfig().getBundleAssetName();
    }

    @Override
    public void clear() {
        // 不做清理，保留实例
    }
}
