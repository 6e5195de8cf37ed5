/*
 * A fluent builder that picks a fragment delegate by API level. Below 16 it returns a placeholder
 * that shows a "version too low" layout and does nothing on lifecycle calls. From 16 on it returns
 * ReactFragmentDelegate16 with the component name and launch options. The setters can be called in
 * any order before build. When both kinds of fragment are set, the framework fragment wins.
 */
package com.lanrovan.android.rn.bridge.ui.delegate;

import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.lanrovan.android.rn.bridge.R;

public class ReactFragmentDelegateBuilder {

    private Fragment appFragment;
    private String mainComponent;
    private Bundle launchOptions;
    private android.support.v4.app.Fragment supportAppFragment;

    public ReactFragmentDelegateBuilder setFragment(Fragment fragment) {
        this.appFragment = fragment;
        return this;
    }

    public ReactFragmentDelegateBuilder setFragment(android.support.v4.app.Fragment fragment) {
        this.supportAppFragment = fragment;
        return this;
    }

    public ReactFragmentDelegateBuilder setMainComponent(String mainComponent) {
        this.mainComponent = mainComponent;
        return this;
    }

    public ReactFragmentDelegateBuilder setLaunchOptions(Bundle launchOptions) {
        this.launchOptions = launchOptions;
        return this;
    }

    public ReactFragmentDelegate build() {
        if (Build.VERSION.SDK_INT < 16) {
            // One setFragment overload must have been called before build. When the framework
            // fragment is absent, the support fragment is passed on, even if it is null; the
            // component name and launch options are not used in this branch.
            return appFragment != null ? new ReactFragmentDelegate14(appFragment) : new ReactFragmentDelegate14(supportAppFragment);
        } else {
            return appFragment != null ? new ReactFragmentDelegate16(appFragment, mainComponent, launchOptions) : new ReactFragmentDelegate16(supportAppFragment, mainComponent, launchOptions);
        }
    }

    /**
     * A non-static inner class that holds only the fragment it was built with; it never starts
     * React.
     */
    class ReactFragmentDelegate14 extends ReactFragmentDelegate {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ReactFragmentDelegate14(Fragment fragment) {
            this.fragment = fragment;
        }

        public ReactFragmentDelegate14(android.support.v4.app.Fragment supportFragment) {
            this.supportFragment = supportFragment;
        }

        @Override
        public View createView() {
            // Inflates with the chosen fragment's activity as context and with a null parent, so
            // layout parameters from the layout's root are not applied.
            return fragment != null ? LayoutInflater.from(fragment.getActivity()).inflate(R.layout.rn_frag_version_too_low, null) :
                    LayoutInflater.from(supportFragment.getActivity()).inflate(R.layout.rn_frag_version_too_low, null);
        }

        /**
         * No React app exists at this API level, so loading and every lifecycle hook below are
         * deliberately empty.
         */
        @Override
        public void load() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume(DefaultHardwareBackBtnHandler handler) {

        }

        @Override
        public void onUserInvisible() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }
    }
}
