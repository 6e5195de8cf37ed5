/*
 * Avatar callbacks that let a listener tell a first load apart from a replacement after upload, or
 * apart from an error.
 */
package com.lanrovan.android.loginregistersdk;

import android.graphics.Bitmap;

/**
 * Told when the avatar was downloaded, changed by an upload, or failed (a VolleyError or WacError).
 */
public interface ILrHeadPicListener {

    void onHeadPicLoaded(Bitmap bitmap);

    void onHeadPicChanged(Bitmap bitmap);

    void onHeadPicError(Exception error);
}
