/*
 * Stateless Android utilities used by the share flows. The only thing that outlives a call is the
 * cache file getAssentFilePath writes, which later calls for the same name reuse.
 */
package com.soltabex.share.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Helper {

    /** Whether some activity handles the intent. */
    public static boolean hasIntent(Context context, Intent intent) {
        // resolveActivity gives null when no activity matches, so false means starting this intent
        // would throw ActivityNotFoundException.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void showDroidTip(Context context, String tip) {
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int overload takes a string resource ID, which Toast resolves itself.
     */
    public static void showDroidTip(Context context, int tip) {
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies the asset to the cache directory once and gives its path, for SDKs that share a file;
     * null when the asset can't be read.
     */
    public static String getAssentFilePath(Context context, String assetName) {
        File file = new File(context.getCacheDir(), assetName);
        // An existing cache file is returned as it is, so the asset is copied only on the first
        // call for each name.
        if (!file.exists()) {
            try {
                InputStream in = context.getAssets().open(assetName);
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at end of stream, so the loop stops on any count that is not
                    // above zero.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            } catch (IOException e) {
                // The partly written file is removed, so the next call retries the copy rather
                // than returning a truncated file.
                file.delete();
                return null;
            }
        }
        return file.getAbsolutePath();
    }

    /** PNG bytes of the bitmap; with needRecycle the bitmap is recycled afterwards. */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            // Recycling comes after compression, so the returned bytes are complete, but the
            // caller must not draw the bitmap afterwards.
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
