/*
 * Turns a file path into a URI that other apps can open: a FileProvider content URI from API 21
 * on, and a plain file URI below it.
 */
package com.android.lanrovan.webview;

import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.lanrovan.lib.common.sdk.SDKManager;

import java.io.File;

public class PlanckFileProvider {
    /**
     * Computed when the class loads, so SDKManager must already hold a context. getUriForFile
     * rejects the call unless a FileProvider with this authority is declared.
     */
    public static final String AUTHORITY = SDKManager.getInstance().getContext().getPackageName() + ".planck.fileprovider";

    public static Uri getFileUri(String filePath) {
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fileUri = FileProvider.getUriForFile(SDKManager.getInstance().getContext(), AUTHORITY, new File(filePath));
        } else {
            fileUri = Uri.fromFile(new File(filePath));
        }
        return fileUri;
    }
}
