/*
 * Gives the gallery the count and the bitmaps of the attachments held by the picture editor. The
 * list is read from the activity on every call, so it always follows the editor's current list.
 */
package com.jalvotra.caimibbssdk.widget;

import android.graphics.Bitmap;

import com.jalvotra.caimibbssdk.app.activity.BBSEditPictureActivity;
import com.jalvotra.caimibbssdk.data.BBSAttachment;

import java.util.ArrayList;

/**
 * The pictures of the picture editor, for its gallery.
 */
public class GalleryAdapter {

    private final BBSEditPictureActivity activity;

    public GalleryAdapter(BBSEditPictureActivity activity) {
        this.activity = activity;
    }

    public int getCount() {
        return BBSEditPictureActivity.getAttachments(activity).size();
    }

    public Bitmap getBitmap(int index) {
        ArrayList<BBSAttachment> attachments = BBSEditPictureActivity.getAttachments(activity);
        // An index outside the list gives null instead of throwing, so callers can safely ask past
        // the first or last picture.
        return index >= 0 && index < attachments.size() ? attachments.get(index).loadBitmap() : null;
    }
}
