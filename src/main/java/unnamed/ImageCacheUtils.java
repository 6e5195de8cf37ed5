/*
 * Places downloaded or generated images in a cache folder on external storage and writes bitmaps
 * or raw bytes to files. Paths come from the app's external files directory, with a fixed folder
 * on shared storage as fallback, and are recomputed on every call. The save helpers replace an
 * existing file only if it can be deleted first. They report failure by returning false or null
 * rather than throwing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 说明：缓存图片相关工具类
 */
public class ImageCacheUtils {
    /**
     * description 获取缓存目录
     */
    private static String getCacheRootDir() {
        // getExternalFilesDir returns null when shared storage is unavailable, which is why there
        // is a fallback path under the external storage root.
        File cacheFile = SdkManager.getInstance().getContext().getExternalFilesDir("caches");
        String filePath = cacheFile == null ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/QianTang/.caches"
                : cacheFile.getAbsolutePath();
        return filePath;
    }

    public static String getImageCacheDir() {
        File imageCache = new File(getCacheRootDir() + "/image");

        // The image folder is created on first use, and null is returned if it cannot be created.
        // getImageCacheFile then passes a null parent, so its File resolves to fileName alone.
        if (!imageCache.exists()) {
            boolean result = imageCache.mkdirs();
            if (!result) {
                return null;
            }
        }
        return imageCache.getAbsolutePath();
    }

    public static File getImageCacheFile(String fileName) {
        return new File(getImageCacheDir(), fileName);
    }

    public static String generateImageFileName() {
        // Names are unique only to the millisecond, in the form <millis>.jpg; two calls in the
        // same millisecond give the same name.
        return System.currentTimeMillis() + "." + "jpg";
    }

    /**
     * description 只有已挂载状态才视为可用
     */
    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        List<String> EXTERNAL_STORAGE_UNAVAILABLE_STATES = Arrays.asList(Environment.MEDIA_SHARED, Environment.MEDIA_UNMOUNTED
                , Environment.MEDIA_UNMOUNTABLE, Environment.MEDIA_BAD_REMOVAL, Environment.MEDIA_REMOVED
                , Environment.MEDIA_NOFS, Environment.MEDIA_CHECKING, Environment.MEDIA_MOUNTED_READ_ONLY);
        // Only MEDIA_MOUNTED counts as available. Every other state, listed or not, ends in false,
        // so a read-only mount is unavailable.
        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            for (String unavailableState : EXTERNAL_STORAGE_UNAVAILABLE_STATES) {
                if (state.equalsIgnoreCase(unavailableState)) {
                    return false;
                }
            }
        }

        return false;
    }

    public static String downloadImageToCache(String url) {
        // The file goes into the cache root, not the image subfolder, and the computed path is
        // returned as is.
        String path = getCacheRootDir() + File.separator + generateImageFileName();

        Bitmap bitmap = MultimediaManager.getInstance().getBitmap(url, true);

        ImageUtil2.saveBitmap(bitmap, path);

        return path;
    }

    public static List<String> downloadImagesToCache(List<String> urls) {
        List<String> result = new ArrayList<>();
        // Downloads run one after another, and result keeps the order of urls.
        for (String url : urls) {
            String downloadPath = downloadImageToCache(url);
            result.add(downloadPath);
        }

        return result;
    }

    /**
     * Bitmap转成jpg格式
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String filePath) {
        boolean success = false;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            // An existing file must be deleted first; if that fails, nothing is written and false
            // is returned. JPEG quality is 90.
            if (!file.exists() || file.delete()) {
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    outputStream.flush();
                    outputStream.close();

                    success = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The stream may already be closed or may still be null, and closeQuietly
                    // absorbs both cases.
                    closeQuietly(outputStream);
                }
            }
        }

        return success;
    }

    public static String saveBytesToFile(byte[] data, String filePath){
        if(TextUtils.isEmpty(filePath)){
            return null;
        }

        File file = new File(filePath);
        // filePath is returned only after a complete write. An empty path, a failed delete or any
        // exception yields null.
        if(!file.exists() || file.delete()){
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(data);
                fileOutputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                closeQuietly(fileOutputStream);
            }

            return filePath;
        }

        return null;
    }

    private static void closeQuietly(Closeable closeable){
        try {
            // A null argument throws NullPointerException here, which the catch absorbs.
            closeable.close();
        } catch (Exception ignore) {
        }
    }
}
