/*
 * Hosts a React Native module inside a fragment. getView creates a ReactRootView, installs
 * SafeTouchDispatcher on it and starts the module on the shared instance manager from ReactBridge.
 * The fragment's pause, resume, destroy and activity-result events are forwarded to that manager,
 * using the activity captured at construction. Each forward is skipped while the host has no
 * instance, so lifecycle calls never create one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class ReactDelegate extends ReactViewHolder {
    private Fragment supportFragment = null;
    private android.app.Fragment fragment = null;
    private Activity activity;
    private final String moduleName;
    private Bundle launchOptions;

    private ReactRootView rootView;

    public ReactDelegate(android.app.Fragment fragment, String moduleName, Bundle launchOptions) {
        this.fragment = fragment;
        // The activity is read once here, so the fragment must already be attached; a null here is
        // passed on by every later forward.
        this.activity = this.fragment.getActivity();
        this.moduleName = moduleName;
        this.launchOptions = launchOptions;
    }

    public ReactDelegate(Fragment fragment, String moduleName, Bundle launchOptions) {
        this.supportFragment = fragment;
        this.activity = this.supportFragment.getActivity();
        this.moduleName = moduleName;
        this.launchOptions = launchOptions;
    }

    protected ReactRootView createRootView() {
        final ReactRootView rootView = new ReactRootView(getContext());
        return rootView;
    }

    private ReactNativeHost getReactHost() {
        return ReactBridge.getReactHost();
    }

    @Override
    public View getView() {
        // Each call builds a fresh root view and starts the module again. With a null module name,
        // the current rootView, possibly null, is returned unchanged.
        if (moduleName != null) {
            startReactApp(moduleName);
        }
        return rootView;
    }

    protected void startReactApp(final String moduleName) {
        rootView = createRootView();
        // Installed before startReactApplication, while the view is not yet attached, so the
        // replacement dispatcher handles touches from the first one.
        SafeTouchDispatcher.install(rootView);
        // ReactNativeHost creates the instance manager on the first getReactInstanceManager call,
        // so this is the call that can start React Native.
        rootView.startReactApplication(getReactHost().getReactInstanceManager(), moduleName, launchOptions);
    }

    @Override
    public void pause() {
        if (getReactHost().hasInstance()) {
            getReactHost().getReactInstanceManager().onHostPause(getActivity());
        }
    }

    @Override
    public void resume(DefaultHardwareBackBtnHandler handler) {
        if (getReactHost().hasInstance()) {
            getReactHost().getReactInstanceManager().onHostResume(getActivity(), handler);
        }
    }

    @Override
    public void destroy() {
        // Unmounting comes first so the module is detached from the view before the host hears the
        // activity is gone. Nulling rootView makes a second destroy skip this step.
        if (rootView != null) {
            rootView.unmountReactApplication();
            rootView = null;
        }

        if (getReactHost().hasInstance()) {
            getReactHost().getReactInstanceManager().onHostDestroy(getActivity());
        }
    }

    @Override
    public void handleActivityResult(int request, int result, Intent data) {
        if (getReactHost().hasInstance()) {
            getReactHost().getReactInstanceManager().onActivityResult(getActivity(), request, result, data);
        }
    }

    private Context getContext() {
        return activity;
    }

    private Activity getActivity() {
        return activity;
    }
}
