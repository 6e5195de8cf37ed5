/*
 * Starts system activities for picking an image, taking a photo, picking a contact or opening the
 * dialer. The first three require mounted external storage, checked through StorageUtils, which
 * shows its own toast when the storage is not mounted; in that case they do nothing. Results come
 * back to the given fragment's onActivityResult under the caller's request code.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.lanrovan.wacwebview.R;

import java.io.File;

/**
 * Intent帮助类，用于返回相关数据
 */
public final class IntentUtils {

    /**
     * 调用系统相册获得返回
     */
    public static void pickImage(final Fragment fragment, final int requestCode) {
        if (StorageUtils.checkExternalStorage(SdkManager.getInstance().getContext())) {
            Intent i = null;
            try {
                i = new Intent(Intent.ACTION_PICK, null);
                i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                i.setType("image/*");
                // If no activity can handle the intent, the exception is caught and a gallery
                // failure toast is shown.
                fragment.startActivityForResult(i, requestCode);
            } catch (Exception e) {

                ToastUtil.show(R.string.wv_callGallaryFaild);
            }

        }
    }

    /**
     * 调用系统相机拍照，照片保存到指定文件
     *
     * @param file        保存拍摄的照片的文件
     */
    public static void takePhoto(final Fragment fragment, File file, final int requestCode) {
        if (null == file) {
            return;
        }
        if (StorageUtils.checkExternalStorage(SdkManager.getInstance().getContext())) {
            try {
                Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full-size picture into this file instead of returning it
                // in the result intent.
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                fragment.startActivityForResult(i, requestCode);

            } catch (final Exception e) {
                ToastUtil.show(R.string.wv_callCameraFaild);
            }
        }
    }

    public static void pickContact(Fragment fragment, int requestCode) {
        if (StorageUtils.checkExternalStorage(SdkManager.getInstance().getContext())) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public static void dialNumber(Activity activity, String number) {
        try {
            // The string is parsed as a whole URI, so callers pass a value such as "tel:123"; any
            // failure to start the dialer is ignored.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
