/*
 * React Native package that contributes this SDK's block view manager; its native-module and
 * JS-module lists stay empty.
 */
package unnamed;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.lanrovan.android.bbs.lib.profession.widget.block.BlockViewManager;

import java.util.ArrayList;
import java.util.List;

class BbsReactPackage implements ReactPackage {

    /**
     * The lists are static and built once, so every package instance and every React context
     * receives the same list objects and the same BlockViewManager instance.
     */
    private static List<NativeModule> nativeModules = new ArrayList<>();
    private static List<Class<? extends JavaScriptModule>> jsModules = new ArrayList<>();
    private static List<ViewManager> viewManagers = new ArrayList<>();

    static {
        viewManagers.add(new BlockViewManager());
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return nativeModules;
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return jsModules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return viewManagers;
    }
}
