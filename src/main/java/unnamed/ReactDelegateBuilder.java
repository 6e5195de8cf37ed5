/*
 * Fluent builder that returns a ReactViewHolder for either a platform or a support fragment. Below
 * Jelly Bean it returns VersionFallbackDelegate, which only inflates a notice layout and ignores
 * lifecycle calls. Otherwise it returns a ReactDelegate carrying the module name and launch
 * options. The setters may be called in any order before build.
 */
package unnamed;

import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.lanrovan.android.rn.bridge.R;

public class ReactDelegateBuilder {
    private android.app.Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    private String moduleName;
    private Bundle launchOptions;

    public ReactDelegateBuilder setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public ReactDelegateBuilder setFragment(android.support.v4.app.Fragment fragment) {
        this.supportFragment = fragment;
        return this;
    }

    public ReactDelegateBuilder setModuleName(String moduleName) {
        this.moduleName = moduleName;
        return this;
    }

    public ReactDelegateBuilder setLaunchOptions(Bundle launchOptions) {
        this.launchOptions = launchOptions;
        return this;
    }

    public ReactViewHolder build() {
        ReactViewHolder holder;
        // JELLY_BEAN is API 16; on API 15 or lower the module name and launch options are not
        // used.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            holder = (fragment != null ? new VersionFallbackDelegate(fragment) : new VersionFallbackDelegate(supportFragment));
        } else {
            // A fragment must be set before build; when both are set, the platform one is used.
            holder = (fragment != null ?
                    new ReactDelegate(fragment, moduleName, launchOptions) : new ReactDelegate(supportFragment, moduleName, launchOptions));
        }
        return holder;
    }

    /**
     * Inner class, so each instance holds a reference to its builder. It keeps one fragment and
     * never touches React Native.
     */
    class VersionFallbackDelegate extends ReactViewHolder {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public VersionFallbackDelegate(android.app.Fragment fragment) {
            this.fragment = fragment;
        }

        public VersionFallbackDelegate(android.support.v4.app.Fragment fragment) {
            this.supportFragment = fragment;
        }

        @Override
        public View getView() {
            // Inflated with no parent, so the layout root's layout params are not applied until
            // the caller adds the view.
            return fragment != null ? LayoutInflater.from(fragment.getActivity()).inflate(R.layout.rn_frag_version_too_low, null)
                    : LayoutInflater.from(supportFragment.getActivity()).inflate(R.layout.rn_frag_version_too_low, null);
        }

        @Override
        public void handleActivityResult(int request, int result, Intent data) {

        }

        @Override
        public void resume(DefaultHardwareBackBtnHandler handler) {

        }

        @Override
        public void pause() {

        }

        @Override
        public void destroy() {

        }
    }
}
