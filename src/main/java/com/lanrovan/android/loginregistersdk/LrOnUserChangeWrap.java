/*
 * A fixed listener object that forwards user-change events to a replaceable callback, so the
 * callback can change without registering this wrapper again.
 */
package com.lanrovan.android.loginregistersdk;

public final class LrOnUserChangeWrap implements OnUserChangeListener {

    private OnUserChangeListener callback;

    public void setCallback(OnUserChangeListener callback) {
        this.callback = callback;
    }

    @Override
    public void onUserChange(String uuidOld, String uuidNew) {
        // With no callback set, the event is dropped.
        if (callback != null) {
            callback.onUserChange(uuidOld, uuidNew);
        }
    }
}
