/*
 * Turns a web page's share request JSON into a ShareData object. buildShareData reads title, url,
 * iconUrl, description and type. It takes the image from a screenshot of the host view, made by
 * captureScreen and written by saveSnapshot, or from the icon URL, and falls back to the app icon
 * that FileHelper saves.
 */
package com.android.lanrovan.webview.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.android.lanrovan.webview.WacWebViewContext;
import com.lanrovan.lib.common.utils.FileUtil;
import com.soltabex.share.ShareData;

import java.io.File;

import org.json.JSONObject;

public class WvShareUtils {

    public static ShareData buildShareData(JSONObject actionData, WacWebViewContext context) {
        String title = actionData.optString("title", "");
        String shareUrl = actionData.optString("url", "");
        String image = actionData.optString("iconUrl", "");
        String description = actionData.optString("description", "");
        // 0对应于传url，非0对应于snapshot
        int type = actionData.optInt("type", 0);
        boolean isSnapshot = (type != 0);
        ShareData shareData = new ShareData();
        shareData.setUrl(shareUrl);
        shareData.setTitle(title);
        // An empty description falls back to the title, e.g. {"title":"Sale"} gives description
        // "Sale".
        shareData.setDescription(TextUtils.isEmpty(description) ? title : description);
        if (isSnapshot) {
            // Every snapshot goes to tmp.png in the cache dir, so each share overwrites the
            // previous one.
            String filePath = FileUtil.getCacheDir(context.getWebView().getContext())
                    .getAbsolutePath() + "/tmp.png";
            if (saveSnapshot(context, filePath)) {
                shareData.setImagePath(filePath);
            } else {
                // If saving fails, the iconUrl value is used, which may be empty.
                shareData.setImagePath(image);
            }
        } else {
            if (TextUtils.isEmpty(image)) {
                // Type 0 with no iconUrl uses the launcher icon; saveAppIcon returns an empty path
                // when the icon is not a bitmap.
                shareData.setImagePath(FileHelper.saveAppIcon(context.getWebView().getContext(),
                        "webv_tmp_logo.png"));
            } else {
                shareData.setImagePath(image);
            }
        }
        return shareData;
    }

    private static boolean saveSnapshot(WacWebViewContext context, String filePath) {
        File file = new File(filePath);
        return FileUtil.saveBitmap(captureScreen(context), file) ? true : false;
    }

    private static Bitmap captureScreen(WacWebViewContext context) {
        View decorView = context.getHost().getView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap bitmap = decorView.getDrawingCache();

        Rect frame = new Rect();
        decorView.getWindowVisibleDisplayFrame(frame);
        // frame.top is the top of the window's visible area and is taken as the status bar height
        // to crop off.
        int statusBarHeight = frame.top;

        DisplayMetrics dm = context.getWebView().getContext().getResources().getDisplayMetrics();
        // A host view smaller than the display (e.g. below a toolbar) limits the crop to its own
        // size.
        int w = Math.min(dm.widthPixels, bitmap.getWidth());
        int h = Math.min(dm.heightPixels, bitmap.getHeight());
        // Example: a 1080x1920 display, a 1080x1920 cache bitmap and frame.top 72 give a 1080x1848
        // crop starting at y=72. The crop is taken before destroyDrawingCache releases the cache.
        Bitmap temp = Bitmap.createBitmap(bitmap, 0, statusBarHeight, w, h - statusBarHeight);
        decorView.destroyDrawingCache();
        return temp;
    }
}
