/*
 * Hosts a React Native app inside either a framework or a support fragment. createView builds a
 * WacReactRootView. load asks the SDK's bundle policy for the bundle and, in its callback, starts
 * the app in that root view with the launch options. Lifecycle calls are forwarded to the shared
 * ReactInstanceManager from ReactBridgeSDK, and visibility is reported to UserVisibleSDK under the
 * component name. createView must run before the load callback fires, because startApp uses
 * rootView. onDestroy cancels a pending load, unmounts the app and tells the manager that its host
 * is gone.
 */
package com.lanrovan.android.rn.bridge.ui.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.bundle.UserVisibleSDK;
import com.lanrovan.android.rn.bridge.fix.FixJsTouchDispatcher;
import com.lanrovan.android.rn.bridge.ui.WacReactRootView;

import javax.annotation.Nullable;

import rx.Subscription;
import rx.functions.Action1;

public class ReactFragmentDelegate16 extends ReactFragmentDelegate {
    private @Nullable ReactRootView rootView;
    private final String mainComponentName;
    private android.app.Fragment fragment = null;
    private android.support.v4.app.Fragment supportFragment = null;
    private @Nullable Bundle launchOptions;
    /**
     * Captured once in the constructor from the fragment; every host call uses this value, so the
     * fragment should already be attached to its activity when the delegate is built.
     */
    private Activity activity;
    private Subscription subscription;

    public ReactFragmentDelegate16(android.app.Fragment fragment, @Nullable String mainComponentName, Bundle launchOptions) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.mainComponentName = mainComponentName;
        this.launchOptions = launchOptions;
    }

    public ReactFragmentDelegate16(android.support.v4.app.Fragment supportFragment, @Nullable String mainComponentName, Bundle launchOptions) {
        this.supportFragment = supportFragment;
        this.activity = supportFragment.getActivity();
        this.mainComponentName = mainComponentName;
        this.launchOptions = launchOptions;
    }

    protected ReactRootView createRootView() {
        return new WacReactRootView(getHostContext());
    }

    private ReactNativeHost getReactNativeHost() {
        return ReactBridgeSDK.getReactNativeHost();
    }

    @Override
    public View createView() {
        rootView = createRootView();
        return rootView;
    }

    @Override
    public void load() {
        // With a null component name nothing is loaded, and the root view stays empty.
        if (mainComponentName != null) {
            loadApp(mainComponentName);
        }
    }

    protected void startApp(String moduleName){
        // The touch dispatcher is installed on the root view before the app starts, so it is in
        // place for the first touch.
        FixJsTouchDispatcher.install(rootView);
        rootView.startReactApplication(getReactNativeHost().getReactInstanceManager(), moduleName, launchOptions);
    }

    protected void loadApp(String moduleName) {
        // The string delivered by the bundle policy, not the original name, is what startApp
        // passes to startReactApplication. The subscription is kept so that onDestroy can cancel
        // it.
        subscription = ReactBridgeSDK.getBundlePolicy().loadBundle(moduleName, new Action1<String>() {
            @Override
            public void call(String s) {
                startApp(s);
            }
        });
    }

    @Override
    public void onPause() {
        getReactNativeHost().getReactInstanceManager().onHostPause(getHostActivity());
    }

    @Override
    public void onUserInvisible() {
        // Visibility is reported separately from onPause, so hiding the component is recorded only
        // when the fragment calls this method.
        UserVisibleSDK.markHidden(mainComponentName);
    }

    @Override
    public void onResume(DefaultHardwareBackBtnHandler handler) {
        getReactNativeHost().getReactInstanceManager().onHostResume(getHostActivity(), handler);
        UserVisibleSDK.markVisible(mainComponentName);
    }

    @Override
    public void onDestroy() {
       // Cancels the pending load first, so its callback does not reach startApp after rootView is
       // set to null below.
       if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
       }

        if (rootView != null) {
            rootView.unmountReactApplication();
            rootView = null;
        }
        // ReactNativeHost.getReactInstanceManager creates a manager when none exists, so checking
        // first avoids building one just to destroy it.
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostDestroy(getHostActivity());
        }
        System.gc();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The same check as in onDestroy: results are forwarded only to an instance that already
        // exists.
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onActivityResult(getHostActivity(), requestCode, resultCode, data);
        }
    }

    /**
     * Both host accessors return the activity captured in the constructor, not a fresh
     * getActivity() result.
     */
    private Context getHostContext() {
        return activity;
    }

    private Activity getHostActivity() {
        return activity;
    }
}
