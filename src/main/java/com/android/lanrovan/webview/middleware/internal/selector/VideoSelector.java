/*
 * Camera video capture with no output file set; resolveUri takes the Uri from the returned Intent
 * and gives null without one.
 */
package com.android.lanrovan.webview.middleware.internal.selector;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Records a video with the camera app, which hands back its Uri.
 */
public class VideoSelector extends IRepoSelector {
    @Override
    public Intent createIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    @Override
    public Uri resolveUri(Intent data) {
        return data == null ? null : data.getData();
    }
}
