/*
 * A stateless abstract contract; onResume takes the host's DefaultHardwareBackBtnHandler so the
 * embedded view can pass back presses it does not handle to the host, and onActivityResult
 * receives the request, result and data exactly as the host got them.
 */
package com.lanrovan.android.rn.bridge.ui.delegate;

import android.content.Intent;
import android.view.View;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * The lifecycle calls a host fragment forwards to the view it embeds.
 */
public abstract class ReactFragmentDelegate {
    public abstract View createView();

    public abstract void load();

    public abstract void onActivityResult(int request, int result, Intent data);

    public abstract void onResume(DefaultHardwareBackBtnHandler handler);

    public abstract void onPause();

    public abstract void onUserInvisible();

    public abstract void onDestroy();
}
