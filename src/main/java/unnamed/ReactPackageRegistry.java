/*
 * Static list of extra React packages that BridgeReactNativeHost adds after the base package. A
 * built-in ModulePackage is placed first when the class loads. addNativeModule records native
 * module classes in it, not instances; the instances are made by reflection each time React Native
 * asks the package for its modules. Classes that cannot be built are logged and left out, so one
 * bad module does not stop the others.
 */
package unnamed;

import android.util.Log;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactPackageRegistry {
    /**
     * Returned as is by getPackages, so callers see later additions and can change the list.
     */
    private static List<ReactPackage> packages = new ArrayList<>();
    private static ModulePackage registry = new ModulePackage();

    static {
        // Runs when the class is initialized, before any outside addPackage call can reach the
        // list, so ModulePackage sits at index 0.
        addPackage(registry);
    }

    public static void addPackage(ReactPackage reactPackage) {
        packages.add(reactPackage);
    }

    /**
     * Registers a class, not an object; registering the same class twice yields two instances.
     */
    public static void addNativeModule(Class<? extends NativeModule> module) {
        registry.addNativeModule(module);
    }

    public static List<ReactPackage> getPackages() {
        return packages;
    }

    static class ModulePackage implements ReactPackage {
        private List<Class<? extends NativeModule>> nativeModules = new ArrayList<>();
        private List<Class<? extends ViewManager>> viewManagers = new ArrayList<>();

        public void addNativeModule(Class<? extends NativeModule> module) {
            nativeModules.add(module);
        }

        @Override
        public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
            List<NativeModule> modules = new ArrayList<>();
            // A fresh instance of each class is made on every call, in registration order.
            for (Class<? extends NativeModule> module : nativeModules) {
                NativeModule nativeModule = createNativeModule(module, reactApplicationContext);
                if (nativeModule != null) {
                    modules.add(nativeModule);
                }
            }
            return modules;
        }

        @Override
        public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
            List<ViewManager> modules = new ArrayList<>();
            for (Class<? extends ViewManager> module : viewManagers) {
                ViewManager nativeModule = createViewManager(module);
                if (nativeModule != null) {
                    modules.add(nativeModule);
                }
            }
            return modules;
        }

        @Override
        public List<Class<? extends JavaScriptModule>> createJSModules() {
            return Collections.emptyList();
        }

        private NativeModule createNativeModule(Class<? extends NativeModule> moduleClass, ReactApplicationContext context) {
            try {
                // Needs a public constructor taking exactly a ReactApplicationContext; a class
                // without one fails here and is skipped. Exceptions thrown by the constructor
                // itself are caught the same way.
                Constructor<? extends NativeModule> constructor = moduleClass.getConstructor(ReactApplicationContext.class);
                return constructor.newInstance(context);
            } catch (Exception ex) {
                Log.e("ReactPackageManager", "new instance failed:" + moduleClass);
            }
            return null;
        }

        private ViewManager createViewManager(Class<? extends ViewManager> viewManagerClass) {
            try {
                // getConstructor finds only public constructors, so each class needs a public
                // no-argument constructor.
                Constructor<? extends ViewManager> constructor = viewManagerClass.getConstructor();
                return constructor.newInstance();
            } catch (Exception ex) {
                Log.e("ReactPackageManager", "new instance failed:" + viewManagerClass);
            }
            return null;
        }
    }
}
