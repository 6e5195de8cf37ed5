package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/** Stand-in for the Sina Weibo SDK, which no registry serves. */
public class ImageObject {
    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
