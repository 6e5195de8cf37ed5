package com.jalvotra.financessdk.widget.headlinemember;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.jalvotra.financessdk.utils.ImageUtil;

class HeadlineMemberView$4 implements ImageUtil.ImageLoadingListener {
    HeadlineMemberView memberView;

    /**
     * Start and clear are ignored; only the final result changes the member flag.
     */
    @Override
    public void onLoadStarted(Drawable drawable) {

    }

    @Override
    public void onLoadCleared(Drawable drawable) {

    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
        // Success and failure both call notifyRefresh, so entrance visibility and the header
        // follow the result.
        memberView.memberLoaded = true;
        memberView.notifyRefresh();
    }

    @Override
    public void onLoadFailed(Exception e, Drawable drawable) {
        memberView.memberLoaded = false;
        memberView.notifyRefresh();
    }
}
