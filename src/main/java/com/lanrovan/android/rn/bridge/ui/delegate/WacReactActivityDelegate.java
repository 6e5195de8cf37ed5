/*
 * A ReactActivityDelegate subclass for the React activity. It takes launch options from the
 * activity's intent extras, uses a WacReactRootView with the touch dispatcher installed, and uses
 * the SDK's shared ReactNativeHost. It also defers the superclass's loadApp until the bundle
 * policy has delivered a bundle. onResume marks the component visible, while marking it hidden
 * depends on the activity calling setUserInvisible. onDestroy cancels a load that is still
 * pending.
 */
package com.lanrovan.android.rn.bridge.ui.delegate;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.lanrovan.android.rn.bridge.ReactBridgeSDK;
import com.lanrovan.android.rn.bridge.bundle.UserVisibleSDK;
import com.lanrovan.android.rn.bridge.fix.FixJsTouchDispatcher;
import com.lanrovan.android.rn.bridge.ui.WacReactRootView;

import javax.annotation.Nullable;

import rx.Subscription;
import rx.functions.Action1;

public class WacReactActivityDelegate extends ReactActivityDelegate {

    private String mainComponent;
    private Subscription subscription;
    private Activity activity;

    public WacReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        super(activity, mainComponentName);
        this.mainComponent = mainComponentName;
        this.activity = activity;
    }

    @Override
    @android.support.annotation.Nullable
    protected Bundle getLaunchOptions() {
        // All intent extras become the app's initial properties, including the route parameters
        // and the "rn_page" key that the route callback adds.
        return activity.getIntent().getExtras();
    }

    @Override
    protected ReactRootView createRootView() {
        ReactRootView reactRootView = new WacReactRootView(activity);
        FixJsTouchDispatcher.install(reactRootView);
        return reactRootView;
    }

    @Override
    protected ReactNativeHost getReactNativeHost() {
        return ReactBridgeSDK.getReactNativeHost();
    }

    @Override
    protected void loadApp(String appKey) {
        String moduleName = appKey;
        // The bundle policy decides when the app loads and which name is finally passed to the
        // superclass; the subscription is kept for onDestroy.
        this.subscription = ReactBridgeSDK.getBundlePolicy().loadBundle(moduleName, new Action1<String>() {
                @Override
                public void call(String s) {
                    onLoaded(s);
                }

                public void onLoaded(String bundle) {
                    // If the activity finished while the bundle was loading, the app is not
                    // started, so no root view is created for a closing activity.
                    if(activity.isFinishing()) {
                        return;
                    }
                    // The qualified super call reaches ReactActivityDelegate.loadApp; an
                    // unqualified call would re-enter this override and request the bundle again.
                    WacReactActivityDelegate.super.loadApp(bundle);
                }
            });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserVisibleSDK.markVisible(mainComponent);
    }

    public void setUserInvisible() {
        UserVisibleSDK.markHidden(mainComponent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a bundle load that is still pending, so its callback does not fire after the
        // activity is destroyed.
        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        System.gc();
    }
}
