/*
 * Callback through which a ZoomGallery reports the index of the picture it now shows.
 */
package com.jalvotra.caimibbssdk.widget;

/**
 * Told when the gallery shows another picture.
 */
public interface GalleryListener {
    void onGalleryChanged(ZoomGallery gallery, int index);
}
