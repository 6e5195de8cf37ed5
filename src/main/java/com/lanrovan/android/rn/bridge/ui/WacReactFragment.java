/*
 * Same React Native container as the platform-fragment version, built on the support-library
 * Fragment instead. onCreate reads rn_module from the arguments and builds a ReactFragmentDelegate
 * that also receives all arguments as launch options. The first onCreateView creates and loads the
 * React view inside rn_frag_container and caches it. Later lifecycle calls and activity results go
 * to the delegate, and unhandled back presses go to the host activity.
 */
package com.lanrovan.android.rn.bridge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.lanrovan.android.rn.bridge.R;

import com.lanrovan.android.rn.bridge.ui.delegate.ReactFragmentDelegate;
import com.lanrovan.android.rn.bridge.ui.delegate.ReactFragmentDelegateBuilder;

/**
 * Fragment形式的的RN容器
 */
public class WacReactFragment extends Fragment implements DefaultHardwareBackBtnHandler {

    private ReactFragmentDelegate helper;
    private ViewGroup container;
    private String moduleName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires non-null arguments; moduleName is set first because createHelper reads it as
        // the main component.
        this.moduleName = getArguments().getString("rn_module");
        helper = createHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached container is returned unchanged, so the React app is created and loaded only
        // once per fragment instance.
        if (this.container != null) {
            return this.container;
        }
        // The delegate's view is created and loaded before being added to the container at
        // match-parent size.
        View appView = helper.createView();
        helper.load();
        this.container = (ViewGroup) inflater.inflate(R.layout.rn_frag_container, null, false);
        this.container.addView(appView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return this.container;
    }

    /**
     * Overridable; invoked once from onCreate with moduleName already set.
     */
    protected ReactFragmentDelegate createHelper() {
        return new ReactFragmentDelegateBuilder()
                .setFragment(this)
                .setLaunchOptions(getArguments())
                .setMainComponent(getModuleName())
                .build();
    }

    protected String getModuleName() {
        return moduleName;
    }

    @Override
    public void onPause() {
        super.onPause();
        helper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This fragment is passed as the DefaultHardwareBackBtnHandler the delegate uses for back
        // presses.
        helper.onResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        helper.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        helper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Does nothing when the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
