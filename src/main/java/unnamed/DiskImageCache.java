/*
 * Lets Volley's ImageLoader keep bitmaps on disk: each URL maps to a file named by Md5Hasher.hash
 * of the URL inside getCacheDir. Reads go through MultimediaManager, and writes go through
 * ImageUtil2 with a compression format picked from the URL's extension. A single shared instance
 * is created lazily by the holder class on the first getInstance call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;

public class DiskImageCache implements ImageLoader.ImageCache {
    private final static String TAG = DiskImageCache.class.getSimpleName();

    static class SingletonHolder {
        private static DiskImageCache INSTANCE = new DiskImageCache();

        private SingletonHolder() {
        }
    }

    @Override
    public Bitmap getBitmap(String url) {
        String path = cachePathFor(url);
        Logger.debug(TAG, "getBitmap url = " + path);
        return MultimediaManager.getInstance().getBitmap(path);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        String path = cachePathFor(url);
        Bitmap.CompressFormat format = formatFor(url);
        Logger.debug(TAG, "putBitmap url = " + path + ", format = " + format);
        ImageUtil2.saveBitmap(bitmap, path, format);
    }

    /**
     * Takes the text after the last dot, so "host.com/img" gives "com/img", which is longer than 4
     * characters and yields JPEG. With no dot at all, lastIndexOf gives -1 and the whole URL
     * becomes the suffix. A URL ending in "a.PNG" gives "PNG", which is matched
     * case-insensitively.
     */
    private Bitmap.CompressFormat formatFor(String url) {
        if (TextUtils.isEmpty(url)) return Bitmap.CompressFormat.JPEG;
        String suffix = url.substring(url.lastIndexOf(".") + 1);
        if (TextUtils.isEmpty(suffix) || suffix.length() > 4) return Bitmap.CompressFormat.JPEG;
        if (Bitmap.CompressFormat.PNG.toString().equalsIgnoreCase(suffix)) {
            return Bitmap.CompressFormat.PNG;
        } else if (Bitmap.CompressFormat.WEBP.toString().equalsIgnoreCase(suffix)) {
            return Bitmap.CompressFormat.WEBP;
        } else {
            return Bitmap.CompressFormat.JPEG;
        }
    }

    private String cachePathFor(String url) {
        File file = new File(DiskImageCache.getCacheDir(), Md5Hasher.hash(url));
        return file.getPath();
    }

    /**
     * Uses the external cache directory only while external storage reports MEDIA_MOUNTED, and
     * FileUtils2's directory otherwise.
     */
    public static File getCacheDir() {
        Context context = SdkManager.getInstance().getContext();
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? context.getExternalCacheDir() : FileUtils2.getCacheDirectory(context);
    }

    /**
     * Initialises MultimediaManager with the SDK context only while its app context is still null,
     * so an earlier init is left in place.
     */
    private DiskImageCache() {
        if (null == MultimediaManager.getAppContext()) {
            MultimediaManager.init(SdkManager.getInstance().getContext());
        }
    }

    public static DiskImageCache getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
