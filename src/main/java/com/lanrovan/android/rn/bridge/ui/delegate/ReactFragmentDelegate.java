package com.lanrovan.android.rn.bridge.ui.delegate;

import android.content.Intent;
import android.view.View;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * What a fragment hosting an RN page forwards: its view (createView, then load starts the page)
 * and its lifecycle.
 */
public abstract class ReactFragmentDelegate {
    public abstract View createView();

    public abstract void load();

    public abstract void onPause();

    public abstract void onResume(DefaultHardwareBackBtnHandler handler);

    public abstract void onUserInvisible();

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
