/*
 * Gallery video pick for any video MIME type; the chosen Uri is the result Intent's data, or null
 * when there is no Intent.
 */
package com.android.lanrovan.webview.middleware.internal.selector;

import android.content.Intent;
import android.net.Uri;

/**
 * Picks a video from the gallery.
 */
public class GalleryVideoSelector extends IRepoSelector {
    @Override
    public Intent createIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        return intent;
    }

    @Override
    public Uri resolveUri(Intent data) {
        return data == null ? null : data.getData();
    }
}
