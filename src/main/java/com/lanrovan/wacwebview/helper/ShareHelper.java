/*
 * Turns a JSON share request into a ShareData and runs it through ShareController, returning an Rx
 * Observable of the auth/share result. buildShareData reads title, url, imgurl, description and
 * sharestyle. Style 2 attaches a screenshot of the current window, made by saveScreenshot and
 * captureScreen. Any other style attaches the given image, or a bundled icon copied out by
 * FileUtils when no image is given. toAuthType maps integer codes to platforms, and share treats
 * its null result as a request for the chooser.
 */
package com.lanrovan.wacwebview.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.lanrovan.lib.common.utils.FileUtil;
import com.soltabex.share.AuthResult;
import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.ShareController;
import com.soltabex.share.ShareData;
import com.lanrovan.wacwebview.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import rx.Observable;

public class ShareHelper {
    public static Observable<AuthResult> share(
            Activity activity, AuthType authType, ShareData data, ArrayList<IAuthInfo> authInfoList) {
        Observable<AuthResult> observable;
        // A null authType opens the chooser over every entry in authInfoList. Otherwise authType
        // only picks this branch: the target comes from the list's first entry, so the list must
        // hold at least one element here.
        if (authType == null) {
            observable = ShareController.jumpToShareChooser(activity, data, authInfoList);
        } else {
            observable = ShareController.getShareObservable(activity, data, authInfoList.get(0));
        }

        return observable;
    }

    public static ShareData buildShareData(final JSONObject para, final Activity activity) {
        String title = para.optString("title", "");
        String shareUrl = para.optString("url", "");
        String image = para.optString("imgurl", "");
        String description = para.optString("description", "");
        int shareStyle = para.optInt("sharestyle", 0);

        ShareData data = new ShareData();
        data.setUrl(shareUrl);
        data.setTitle(title);
        // The url is always appended with no separator. For example, empty description, title "A"
        // and url "u" give "Au".
        data.setDescription((TextUtils.isEmpty(description) ? title : description) + shareUrl);

        // 分享方式 2：分享网页屏幕截图
        if (shareStyle == 2) {
            // The fixed name means each screenshot share overwrites the previous tmp.png.
            String tempImagePath = FileUtil.getStorageDir(activity).getAbsolutePath() + "/tmp.png";

            // If the capture can't be saved, the imgurl value is used instead, which may be an
            // empty string.
            if (saveScreenshot(activity, tempImagePath)) {
                data.setLocalImagePath(tempImagePath);
            } else {
                data.setLocalImagePath(image);
            }
        } else {
            if (TextUtils.isEmpty(image)) {
                // copyAssetToWorkDir returns "" when the copy fails, so the image path can end up
                // empty.
                data.setLocalImagePath(FileUtils.copyAssetToWorkDir(
                        activity, "ic_lanrovan_money_manager.png", "ic_lanrovan_money_manager.png"));
            } else {
                data.setLocalImagePath(image);
            }
        }

        return data;
    }

    /**
     * Only codes 1, 2, 3, 5 and 6 map to a platform; 4 or any other value yields null, which share
     * reads as "show the chooser".
     */
    public static AuthType toAuthType(int iType) {
        AuthType type = null;
        switch (iType) {
            case 1:
                type = AuthType.TYPE_WEIXIN;
                break;
            case 2:
                type = AuthType.TYPE_WEIXIN_CIRCLE;
                break;
            case 3:
                type = AuthType.TYPE_SINA_WEIBO;
                break;
            case 5:
                type = AuthType.TYPE_QQ_ZONE;
                break;
            case 6:
                type = AuthType.TYPE_QQ;
                break;

            default:
                break;
        }
        return type;
    }

    private static boolean saveScreenshot(Activity activity, String imagePath) {
        File tempImageFile = new File(imagePath);
        Bitmap bitmap = captureScreen(activity);
        return FileUtil.saveBitmap(bitmap, tempImageFile);
    }

    /**
     * Renders the decor view through its drawing cache, then crops off the status bar using the
     * top of the visible display frame. For example, a 1920-pixel-high display with frame.top 75
     * yields a bitmap of 1845 rows starting at y=75.
     */
    private static Bitmap captureScreen(Activity activity) {
        View cv = activity.getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bmp = cv.getDrawingCache();

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();

        // The crop produces a separate bitmap, so it must be made before destroyDrawingCache
        // releases the cached one.
        bmp = Bitmap.createBitmap(bmp, 0, statusBarHeight, width, height - statusBarHeight);

        cv.destroyDrawingCache();

        return bmp;
    }
}
