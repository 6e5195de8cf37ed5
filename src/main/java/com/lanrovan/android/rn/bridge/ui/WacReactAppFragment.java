package com.lanrovan.android.rn.bridge.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.lanrovan.android.rn.bridge.R;

import unnamed.ReactDelegateBuilder;
import unnamed.ReactViewHolder;

/**
 * Fragment形式的的RN容器
 */
public class WacReactAppFragment extends Fragment implements DefaultHardwareBackBtnHandler {

    private ReactViewHolder helper;
    private ViewGroup container;
    private String moduleName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set, because getArguments() is dereferenced here. A missing
        // "rn_module" gives a null name.
        this.moduleName = getArguments().getString("rn_module");
        // moduleName must be assigned first, because createHelper reads it through getModuleName.
        helper = createHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View appView = helper.getView();
        // Inflated without a parent; the React view is added to fill the container.
        this.container = (ViewGroup) inflater.inflate(R.layout.rn_frag_container, null, false);
        this.container.addView(appView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return this.container;
    }

    protected ReactViewHolder createHelper() {
        return new ReactDelegateBuilder()
                .setFragment(this)
                .setLaunchOptions(getArguments())
                .setModuleName(getModuleName())
                .build();
    }

    protected String getModuleName() {
        return moduleName;
    }

    @Override
    public void onPause() {
        super.onPause();
        helper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        helper.resume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is destroyed after the framework's onDestroy.
        helper.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the helper; super is not called.
        helper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // getActivity is null once the fragment is detached, and then the back press is dropped.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
