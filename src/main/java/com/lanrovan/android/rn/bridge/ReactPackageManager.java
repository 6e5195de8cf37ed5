/*
 * Keeps a process-wide list of ReactPackage objects that the React host reads when it builds its
 * instance. A static initializer seeds the list with an internal package that holds bare
 * NativeModule classes. Packages and module classes may only be registered while ReactBridgeSDK is
 * not yet initialized, and checkNotInitialized enforces that order. When React asks for modules or
 * view managers, the internal package creates one instance per registered class by reflection, and
 * it logs and skips any class it cannot construct.
 */
package com.lanrovan.android.rn.bridge;

import android.util.Log;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class ReactPackageManager {
    /**
     * This is a shared, unsynchronized list that getPackages returns directly, so callers see
     * packages added after they read it.
     */
    private static List<ReactPackage> reactPackages = new ArrayList<>();
    private static InternalMainReactPackage internalPackage = new InternalMainReactPackage();

    static {
        // Runs at class load, so the internal package is always the first entry and later
        // registrations follow it.
        registerPackage(internalPackage);
    }

    public static void registerPackage(ReactPackage reactPackage) {
        checkNotInitialized();
        reactPackages.add(reactPackage);
    }

    /**
     * Only the class is stored here; it is instantiated in createNativeModules, so it needs a
     * public constructor that takes a single ReactApplicationContext.
     */
    public static void registerNativeModule(Class<? extends NativeModule> nativeModuleClass) {
        checkNotInitialized();
        internalPackage.addNativeModule(nativeModuleClass);
    }

    private static void checkNotInitialized() {
        // The assertion throws once the SDK reports it is initialized, because packages added
        // after that point are not read into the running instance.
        Assertions
                .assertCondition(
                        !ReactBridgeSDK.isInitialized(),
                        "don't register native module after RNBridge init");
    }

    public static List<ReactPackage> getPackages(){
        // Returns the live list rather than a copy.
        return reactPackages;
    }


    static class InternalMainReactPackage implements ReactPackage {

        private List<Class<? extends NativeModule>> nativeModuleClasses = new ArrayList<>();
        private List<Class<? extends ViewManager>> viewManagerClasses = new ArrayList<>();

        public void addNativeModule(Class<? extends NativeModule> nativeModuleClass) {
            nativeModuleClasses.add(nativeModuleClass);
        }

        @Override
        public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
            List<NativeModule> nativeModules = new ArrayList<>();
            // Each call builds fresh instances, and a class whose construction fails is left out
            // instead of aborting the whole package.
            for (Class<? extends NativeModule> nativeModuleClass : nativeModuleClasses) {
                NativeModule nativeModule = instantiateNativeModule(nativeModuleClass, reactApplicationContext);
                if (nativeModule != null) {
                    nativeModules.add(nativeModule);
                }
            }
            return nativeModules;
        }

        @Override
        public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
            List<ViewManager> viewManagers = new ArrayList<>();
            for (Class<? extends ViewManager> viewManagerClass : viewManagerClasses) {
                ViewManager viewManager = instantiateViewManager(viewManagerClass);
                if (viewManager != null) {
                    viewManagers.add(viewManager);
                }
            }
            return viewManagers;
        }


        private NativeModule instantiateNativeModule(Class<? extends NativeModule> nativeModuleClass, ReactApplicationContext applicationContext) {
            NativeModule nativeModule = null;
            try {
                // getConstructor only finds a public constructor with exactly this parameter list;
                // if there is none it throws NoSuchMethodException, which the catch below handles.
                Constructor<? extends NativeModule> constructor = nativeModuleClass.getConstructor(ReactApplicationContext.class);
                nativeModule = constructor.newInstance(applicationContext);
            } catch (Exception e) {
                android.util.Log.e("ReactPackageManager", "new instance failed:" + nativeModuleClass);
            }
            return nativeModule;
        }
        private ViewManager instantiateViewManager(Class<? extends ViewManager> viewManagerClass) {
            ViewManager viewManager = null;
            try {
                Constructor<? extends ViewManager> constructor = viewManagerClass.getConstructor();
                viewManager = constructor.newInstance();
            } catch (Exception e) {
                android.util.Log.e("ReactPackageManager", "new instance failed:" + viewManagerClass);
            }
            return viewManager;
        }

    }
}
