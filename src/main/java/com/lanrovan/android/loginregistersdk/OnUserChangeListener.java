/*
 * A callback given the previous and the current user uuid on each user change.
 */
package com.lanrovan.android.loginregistersdk;

/**
 * Told when the signed-in user changes: the old and the new uuid ("" when logged out).
 */
public interface OnUserChangeListener {

    void onUserChange(String uuidOld, String uuidNew);
}
