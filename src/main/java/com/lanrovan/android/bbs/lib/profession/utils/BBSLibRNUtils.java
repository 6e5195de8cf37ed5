/*
 * Connects the app's React Native pages to native events. Component names passed to registerModule
 * decide which hosting WacReactActivity counts as an RN host, and notifyHostActivate fires a
 * host-activate event only for those hosts. The nested listener class pushes named events to JS
 * through the device event emitter. The nested package gives React Native one fixed set of view
 * managers, built once in a static block. registerModule must run for a component before
 * notifyHostActivate, or that component's activation is ignored.
 */
package com.lanrovan.android.bbs.lib.profession.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.lanrovan.android.bbs.lib.profession.widget.block.BlockViewManager;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.ui.WacReactActivity;

import java.util.ArrayList;
import java.util.List;

public class BBSLibRNUtils {

    /**
     * Main component names whose host activity should raise the activate event. It is a plain
     * list, so duplicates are kept and contains checks scan it in order.
     */
    private static final List<String> registeredModules = new ArrayList<>();

    public static void registerModule(String moduleName) {

        registeredModules.add(moduleName);
    }

    /**
     * Emits only when the activity is a WacReactActivity whose main component name is non-empty
     * and was registered earlier. Any other activity, including null, does nothing because
     * instanceof is false for null.
     */
    public static void notifyHostActivate(Activity activity) {

        if (activity instanceof WacReactActivity) {

            WacReactActivity wacReactActivity = (WacReactActivity) activity;

            String mainComponentName = wacReactActivity.getMainComponentName();

            if (!TextUtils.isEmpty(mainComponentName)) {

                if (registeredModules.contains(mainComponentName)) {

                    BBSReactNativeListenerUtils.emitHostActivate();
                }
            }
        }
    }


    public static class BBSReactNativeListenerUtils {

        /**
         * Tells the RN pages (JS) of a host event; nothing to tell while the RN bridge has not
         * started (no host yet) or no RN page has run.
         */
        private static void emit(String event) {
            if (!ReactBridgeSDK.isInitialized()) {
                return;
            }
            // The payload is always null, so JS listeners receive only the event name. An event
            // sent while there is no current context is dropped, not queued.
            com.facebook.react.bridge.ReactContext reactContext = ReactBridgeSDK.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
            if (reactContext != null) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, null);
            }
        }


        public static void emitHostActivate() {

            emit("bbsHostActivate");
        }

        public static void emitUserLogin() {


            emit("bbsUserLoginEvent");
        }


        public static void emitUserLogout() {


            emit("bbsUserLogoutEvent");
        }
    }

    /**
     * Supplies no native modules and a single BlockViewManager. The lists are static, so every
     * package instance and every React context receive the same list objects and the same manager
     * instance.
     */
    public static class BBSReactPackage implements com.facebook.react.ReactPackage {

        private static List<NativeModule> nativeModules;
        private static List<java.lang.Class<? extends JavaScriptModule>> jsModules;
        private static List<ViewManager> viewManagers;

        static {

            nativeModules = new ArrayList<>();
            jsModules = new ArrayList<>();
            viewManagers = new ArrayList<>();

            viewManagers.add(new BlockViewManager());
        }

        @Override
        public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
            // Returns the shared static list itself rather than a new list per context.
            return nativeModules;
        }

        @Override
        public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
            return viewManagers;
        }
    }
}
