/*
 * Turns share parameters from page script into ShareData and starts a share through the share
 * library's controller. buildShareData takes the image from a screenshot, a given image URL or a
 * bundled icon. toAuthType maps a numeric target to an AuthType, and a null result makes share
 * open the chooser instead of a single target. Screenshots are taken from the activity's decor
 * view, cropped below the status bar and saved to the cache directory.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.soltabex.share.AuthResult;
import com.soltabex.share.AuthType;
import com.soltabex.share.IAuthInfo;
import com.soltabex.share.ShareController;
import com.soltabex.share.ShareData;
import com.soltabex.share.util.Helper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ShareUtils {
    public static Observable2<AuthResult> share(Activity activity, AuthType authType, ShareData shareData, ArrayList<IAuthInfo> authInfoList) {
        if (authType == null) {
            // With no target type, the user picks from every entry in authInfoList.
            return ShareController.jumpToShareChooser(activity, shareData, authInfoList);
        } else {
            // Only the first list entry is used and authType itself is not passed on, so the list
            // must be non-empty and its first entry must match the wanted target.
            return ShareController.getShareObservable(activity, shareData, authInfoList.get(0));
        }
    }

    public static ShareData buildShareData(JSONObject jsParam, Activity activity) {
        String title = jsParam.optString("title", "");
        String url = jsParam.optString("url", "");
        String imgurl = jsParam.optString("imgurl", "");
        String description = jsParam.optString("description", "");
        int shareStyle = jsParam.optInt("sharestyle", 0);

        ShareData shareData = new ShareData();
        shareData.setUrl(url);
        shareData.setTitle(title);
        // The URL is appended directly; for example, title "News", an empty description and url
        // "/a" give "News/a".
        shareData.setDescription((TextUtils.isEmpty(description) ? title : description) + url);
        if (shareStyle == 2) {//take screen shot
            // Each screenshot share overwrites the same tmp.png in the cache directory.
            String path = FileUtils2.getCacheDirectory(activity).getAbsolutePath() + "/tmp.png";
            if (saveScreenshot(activity, path)) {
                shareData.setLocalImagePath(path);
            } else {
                // If the screenshot cannot be saved, the imgurl value is used instead, even when
                // it is empty.
                shareData.setLocalImagePath(imgurl);
            }
        } else {//default
            if (TextUtils.isEmpty(imgurl)) {
                // Without an image URL, a bundled asset icon is copied to storage and its path is
                // used.
                shareData.setLocalImagePath(Helper.moveAssetsFileToSDCard(activity, "ic_lanrovan_money_manager.png", "ic_lanrovan_money_manager.png"));
            } else {
                shareData.setLocalImagePath(imgurl);
            }
        }
        return shareData;
    }

    public static AuthType toAuthType(int index) {
        AuthType authType = null;
        if (index == 1) {
            authType = AuthType.TYPE_WEIXIN;
        } else if (index == 2) {
            authType = AuthType.TYPE_WEIXIN_CIRCLE;
        } else if (index == 3) {
            authType = AuthType.TYPE_SINA_WEIBO;
        } else if (index == 6) {
            authType = AuthType.TYPE_QQ;
        } else if (index == 5) {
            authType = AuthType.TYPE_QQ_ZONE;
        }
        // Indexes 1, 2, 3, 5 and 6 map to targets; 4 or any other value returns null.
        return authType;
    }

    private static boolean saveScreenshot(Activity activity, String path) {
        File imageFile = new File(path);
        Bitmap bitmap = captureScreenshot(activity);
        return FileUtils2.saveBitmap(bitmap, imageFile);
    }

    private static Bitmap captureScreenshot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top edge of the visible display frame is taken as the status bar height.
        int statusHeight = rect.top;
        // Crops from just below the status bar to the display's width and height; for a 1080x1920
        // display with a top of 63, the result is 1080x1857.
        Bitmap b = Bitmap.createBitmap(b1, 0, statusHeight, activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight() - statusHeight);
        view.destroyDrawingCache();
        return b;
    }
}
