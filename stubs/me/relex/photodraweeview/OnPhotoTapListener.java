package me.relex.photodraweeview;

import android.view.View;

/**
 * Stand-in for PhotoDraweeView's tap listener (me.relex:photodraweeview, which no registry
 * serves): x and y are the tap's place in the photo, 0..1.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
