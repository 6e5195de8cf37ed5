package com.lanrovan.android.reduxpigeon;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import unnamed.JsonConverterBuilder;
import unnamed.JsonPromise;
import unnamed.RouteEntry;
import unnamed.RouteRegistry;

public class PigeonReactModule extends ReactContextBaseJavaModule {

    public PigeonReactModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PigeonReactModule";
    }

    /**
     * Rejects with code "404" when no route is registered for the command. Otherwise the handler
     * gets the promise wrapped in a JsonPromise.
     */
    @ReactMethod
    public void send(String command, String data, Promise promise) {
        Object converted = data;
        RouteEntry route = RouteRegistry.getInstance().getRoute(command);
        if (route == null) {
            promise.reject("404", "没有Native实现");
            return;
        }

        // Routes without a type receive the raw data string. Routes with a type receive it
        // converted to that type.
        if (route.getType() != null) {
            converted = new JsonConverterBuilder().build().convert(data, route.getType());
        }

        // getCurrentActivity returns null when no activity is attached.
        route.getHandler().handle(getCurrentActivity(), converted, new JsonPromise(promise));
    }
}
