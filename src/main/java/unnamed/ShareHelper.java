/*
 * Builds ShareData from a page's JSON share config and maps numeric share targets to AuthType. For
 * a non-zero "type", it snapshots the container view into a cache PNG and uses that as the image,
 * falling back to iconUrl if saving fails. Otherwise it uses iconUrl, or a saved app icon when
 * iconUrl is empty. The url is always appended to the description.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.soltabex.share.AuthType;
import com.soltabex.share.ShareData;

import java.io.File;

import org.json.JSONObject;

public class ShareHelper {

    public static ShareData createShareData(JSONObject config, PageContext pageContext){
        String title = config.optString("title", "");
        String url = config.optString("url", "");
        String imageUrl = config.optString("iconUrl", "");
        String description = config.optString("description", "");
        // A missing "type" key counts as 0.
        boolean webScreenShot = config.optInt("type", 0) != 0; // 0为url分享

        ShareData shareData = new ShareData();
        shareData.setUrl(url);
        shareData.setTitle(title);
        if(TextUtils.isEmpty(description)){
            // The strings are joined with no separator: title "A" with url "b" gives the
            // description "Ab".
            shareData.setDescription(title + url);
        }else {
            shareData.setDescription(description + url);
        }
        if(webScreenShot) { // webviewScreenShot
            // The file name is fixed, so each screenshot share overwrites the previous tmp.png in
            // the cache directory.
            String cacheFile = FileUtils2.getCacheDirectory(pageContext.getWebView().getContext()).getAbsolutePath() + "/tmp.png";
            if (saveScreenshot(pageContext, cacheFile)) {
                shareData.setImagePath(cacheFile);
            }else{
                // iconUrl may be empty here, in which case the image path is empty too.
                shareData.setImagePath(imageUrl);
            }
        }else { // logo
            if (TextUtils.isEmpty(imageUrl)) {
                shareData.setImagePath(AppStorageUtils.saveAppIcon(pageContext.getWebView().getContext(), "webv_tmp_logo.png"));
            } else {
                shareData.setImagePath(imageUrl);
            }
        }
        return shareData;
    }

    /**
     * Only targets 1 to 5 map to a value; any other number, such as 0 or 6, returns null, which
     * callers must handle.
     */
    public static AuthType toAuthType(int target) {
        AuthType authType = null;
        switch (target) {
            case 1:
                authType = AuthType.TYPE_WEIXIN;
                break;
            case 2:
                authType = AuthType.TYPE_WEIXIN_CIRCLE;
                break;
            case 3:
                authType = AuthType.TYPE_SINA_WEIBO;
                break;
            case 4:
                authType = AuthType.TYPE_QQ;
                break;
            case 5:
                authType = AuthType.TYPE_QQ_ZONE;
                break;
        }
        return authType;
    }

    private static boolean saveScreenshot(PageContext pageContext, String path) {
        File desFile = new File(path);
        Bitmap b = captureScreen(pageContext);
        return FileUtils2.saveBitmap(b, desFile);
    }

    /**
     * Takes the container view's drawing cache and crops away the rows above the visible frame's
     * top. Width and height are first clamped to the display size. Example: a 1080x1920 cache on a
     * 1080x1920 display with frame.top 60 gives a 1080x1860 bitmap starting at y=60.
     */
    private static Bitmap captureScreen(PageContext pageContext) {
        View view = pageContext.getContainer().getView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        int statusBarHeight = 0;
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        DisplayMetrics dm = pageContext.getWebView().getContext().getResources().getDisplayMetrics();
        int width = Math.min(dm.widthPixels, bitmap.getWidth());
        int height = Math.min(dm.heightPixels, bitmap.getHeight());
        // The crop is taken before destroyDrawingCache below, because the cached bitmap is its
        // source.
        bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height
                - statusBarHeight);
        view.destroyDrawingCache();
        return bitmap;
    }
}
