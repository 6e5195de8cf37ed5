/*
 * Exposes a React Native method that routes a command name and a data string to the Pigeon handler
 * registered for it in PigeonManager. When the route declares a parameter class, the string is
 * deserialized with Gson into that type; otherwise the raw string is passed on. The handler also
 * gets the current activity, which may be null.
 */
package com.lanrovan.android.reduxpigeon;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import com.google.gson.GsonBuilder;

public class PigeonReactModule extends ReactContextBaseJavaModule {

    public PigeonReactModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under the name returned here.
        return "PigeonReactModule";
    }

    /**
     * Rejects with code "404" when no route is registered for the command. Otherwise the handler
     * gets the promise wrapped in a PigeonPromise.
     */
    @ReactMethod
    public void send(String command, String data, Promise promise) {
        Object converted = data;
        Pigeon route = PigeonManager.getInstance().get(command);
        if (route == null) {
            promise.reject("404", "没有Native实现");
            return;
        }

        if (route.getParamClass() != null) {
            converted = new GsonBuilder().create().fromJson(data, route.getParamClass());
        }

        route.getListening().handle(getCurrentActivity(), converted, new PigeonPromise(promise));
    }
}
