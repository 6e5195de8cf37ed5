/*
 * Launches system activities for a hosting fragment or activity: gallery pick, camera capture into
 * a given file, contact pick and the dialer. Results come back to the fragment's onActivityResult
 * under the caller's request code. The three fragment methods first call
 * SysUtils.checkSdCardMounted, which shows its own toast when storage is unavailable, so they
 * simply return without launching anything.
 */
package com.lanrovan.wacwebview.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.wacwebview.R;


import java.io.File;

/**
 * 分发activity
 */
public final class ActivityDispatcher {

    /**
     * 从相册选择图片
     */
    public static void pickImage(Fragment fragment, int requestCode) {
        if (!SysUtils.checkSdCardMounted(SDKManager.getInstance().getContext())) {
            return;
        }

        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
            galleryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");

            fragment.startActivityForResult(galleryIntent, requestCode);
        } catch (Exception e) {
            // Any failure to launch, for example no gallery app installed, is reported with a
            // toast rather than thrown.
            ToastUtil.showToast(R.string.wv_callGallaryFaild);
        }
    }

    /**
     * 照相
     */
    public static void captureImage(Fragment fragment, final File photoFile, int requestCode) {
        if (photoFile == null
                || !SysUtils.checkSdCardMounted(SDKManager.getInstance().getContext()))
            return;

        try {
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full-size image straight to photoFile, so the caller reads
            // that file when the result arrives.
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            fragment.startActivityForResult(intentCamera, requestCode);
        } catch (Exception e) {
            ToastUtil.showToast(R.string.wv_callCameraFaild);
        }
    }

    /**
     * 选择联系人
     */
    public static void pickContact(Fragment fragment, int requestCode) {
        if (!SysUtils.checkSdCardMounted(SDKManager.getInstance().getContext()))
            return;

        // Unlike the other launchers, a failure here is not caught and propagates to the caller.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        fragment.startActivityForResult(pickIntent, requestCode);
    }

    public static void dial(Activity activity, String phone) {
        try {
            // phone is parsed as a whole URI, so it should carry the tel: scheme; any failure to
            // start the dialer is silently ignored.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
            activity.startActivity(intent);
        } catch (Exception excp) {

        }
    }
}
