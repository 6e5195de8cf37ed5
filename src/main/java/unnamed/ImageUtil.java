/*
 * Image helpers: estimating bitmap memory, decoding files to a byte budget and to the screen's
 * longest edge, turning photos upright from EXIF orientation, compressing to JPEG under a size
 * cap, and showing remote images through Universal Image Loader. Decode, scale, rotate and save
 * all go through the shared bitmap cache: before they allocate, they ask it to make room for the
 * expected bytes, and afterwards they store the result under the file path. An out-of-memory error
 * during a decode or a save clears the cache and retries once. initImageLoader has to run first,
 * since the display calls only load when the loader reports it is initialized.
 */
package unnamed;

import com.jalvotra.financessdk.JalvotraFundEnv;

import com.jalvotra.financessdk.utils.SDKLog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 图片处理辅助类
 */
public class ImageUtil {
    /**
     * Attachment folder on external storage; it also serves as the image loader's disk cache, and
     * getCacheDir creates it on demand.
     */
    public static final String attachmentsDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/wacaisdk/.attachments";

    /**
     * A null bitmap counts as zero bytes; otherwise the estimate uses its width, height and
     * config.
     */
    public static long byteCount(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }

        return estimateByteCount(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    }

    /**
     * Bytes per pixel are 4 for ARGB_8888 and 2 for RGB_565 or a null config; any other config
     * returns the bare pixel count. For example, 100 x 50 at ARGB_8888 gives 5000 * 4 = 20000.
     */
    public static long estimateByteCount(int width, int height, Bitmap.Config config) {
        long size = width * height;
        if (config != null) {
            switch (config) {
                case ARGB_8888:
                    size *= 4L;
                    break;
                case RGB_565:
                    size *= 2L;
                    break;
            }
        } else {
            size *= 2L;
        }

        return size;
    }

    /**
     * Shrinks the bitmap so its longer edge equals newLen and the aspect ratio holds; a bitmap
     * already within newLen on both edges comes back as the same object, not a copy.
     */
    public static Bitmap scaleBitmap(Bitmap bm, float newLen){
        if(bm == null){
            return null;
        }

        // newW/oldW = newH/oldH = scale;
        // maxEdge <= newLen
        Bitmap result = null;
        int oldW = bm.getWidth();
        int oldH = bm.getHeight();
        // Scales when either edge exceeds newLen. For example, 2000 x 1000 with newLen 1000 gives
        // scale 0.5 and an expected 1000 * 0.5 * 1000 * 2 = 1000000 bytes at two bytes per pixel,
        // which is reserved in the cache before the copy is made.
        if(!(newLen >= oldW) || !(newLen >= oldH)){
            float scale;
            long byteCount;
            if(oldW > oldH){
                scale = newLen / oldW;
                byteCount = (long)(newLen * scale * oldH * 2);
            } else {
                scale = newLen / oldH;
                byteCount = (long)(newLen * scale * oldW * 2);
            }

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            BitmapCache.getInstance().ensureCapacity(byteCount);
            result = Bitmap.createBitmap(bm, 0, 0, oldW, oldH, matrix, false);
        } else {
            result = bm;
        }

        return result;
    }

    /**
     * Uses the screen-derived cache budget as the byte limit.
     */
    public static Bitmap decodeFile(String filepath) {
        return decodeFileScaled(filepath, ScreenConfig.maxCacheBytes);
    }

    public static Bitmap decodeFileScaled(String filepath, double byteCount) {
        return decodeFileScaled(filepath, byteCount, true);
    }

    /**
     * The first pass reads only the image bounds, and the cost is figured at two bytes per pixel
     * to match the RGB_565 decode below.
     */
    private static Bitmap decodeFileScaled(String filepath, double byteCount, boolean retry) {
        Bitmap result = null;
        if (filepath != null) {
            File tmpFile = new File(filepath);
            if (tmpFile != null && tmpFile.exists()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Decode image size, and initialize sample size
                opts.inSampleSize = 1;
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filepath, opts);
                long cost = opts.outWidth * opts.outHeight * 2;
                // A negative byteCount turns subsampling off. For example, a 4000 x 3000 image
                // costs 24000000; with byteCount 2000000 the square root of 12 rounds to 3, the
                // shift pair lowers that to the even value 2, and reading the bounds again gives
                // 2000 x 1500 at a cost of 6000000.
                if(byteCount >= 0 && cost > byteCount){
                    opts.inSampleSize = (int)Math.round(Math.sqrt(cost / byteCount));
                    if(opts.inSampleSize > 1){
                        opts.inSampleSize >>= 1;
                        opts.inSampleSize <<= 1;
                        // Reads the bounds again so that the cache reservation below uses the
                        // subsampled size instead of the full one.
                        BitmapFactory.decodeFile(filepath, opts);
                        cost = opts.outWidth * opts.outHeight * 2;
                    }
                }

                BitmapCache.getInstance().ensureCapacity(cost);

                try {
                    // Decode bitmap with inSampleSize set
                    opts.inJustDecodeBounds = false;
                    // Pixels decode as RGB_565, then are capped to the screen's longest edge and
                    // cached under the file path; a null decode result passes through scaleBitmap
                    // as null.
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    result = scaleBitmap(BitmapFactory.decodeFile(filepath, opts), ScreenConfig.screenMaxSize);
                    BitmapCache.getInstance().put2(filepath, result);
                } catch (OutOfMemoryError e) {
                    BitmapCache.getInstance().clear2();
                    result = retry ? decodeFileScaled(filepath, byteCount, false) : null;
                }
            }
        }
        return result;
    }

    public static boolean saveJpeg(Bitmap bm, String path, int maxFileLength){
        return saveBitmap(bm, path, Bitmap.CompressFormat.JPEG, maxFileLength);
    }

    public static boolean saveJpeg(Bitmap bm, String path){
        // 100*1024*20 = 2,048,000 bytes.
        return saveBitmap(bm, path, Bitmap.CompressFormat.JPEG, 100*1024*20);
    }

    /**
     * maxFileLength is the maximum compressed size in bytes. JPEG quality steps down 80, 60, 40,
     * 20, 0 until the output fits. Any existing file at path is deleted before the first attempt,
     * so a save that stops early leaves no file there.
     */
    public static boolean saveBitmap(Bitmap bm, String path, Bitmap.CompressFormat type, int maxFileLength){
        return saveBitmap(bm, path, type, maxFileLength, true);
    }

    /**
     * Compresses in memory first, so nothing is written to path until some quality fits under the
     * cap.
     */
    private static boolean saveBitmap(Bitmap bm, String path, Bitmap.CompressFormat type, int maxFileLength, boolean retry){
        boolean success = false;
        FileOutputStream out = null;
        if(bm != null && path != null){
            File file = new File(path);
            if(file.exists()){
                file.delete();
            }

            ByteArrayOutputStream compressed = null;
            try {
                int tryQuality = 100;
                compressed = new ByteArrayOutputStream();
                // The decrement comes before each compress, so quality 100 is never tried; the
                // loop ends on the first fit, on a failed compress, or after quality 0.
                do {
                    compressed.reset();
                    tryQuality -= 20;
                    success = bm.compress(type, tryQuality, compressed);
                }while(success && compressed.size() > maxFileLength && tryQuality > 0);

                // Fails when the compress call itself failed, or when even the last quality tried
                // is still over maxFileLength.
                if(!success || compressed.size() > maxFileLength) {
                    SDKLog.error("ImageUtil", "亲~ 你有图片保存失败，有空换一张吧!");
                    return false;
                }

                out = new FileOutputStream(path);
                compressed.writeTo(out);
                // The source bitmap, not the compressed output, is cached under the saved path.
                BitmapCache.getInstance().put2(path, bm);
            } catch (IOException e) {
                success = false;
                SDKLog.warnWithTrace("ImageUtil", "saveBitmap", e);
            } catch (OutOfMemoryError e){
                SDKLog.warnWithTrace("ImageUtil", "saveBitmap out of memory!!!", null);
                BitmapCache.getInstance().clear2();
                success = retry && saveBitmap(bm, path, type, maxFileLength, false);
            }finally {
                if(compressed != null){
                    try {
                        compressed.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }

                if(out != null){
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return success;
    }

    /**
     * Rewrites the file in place; when the orientation needs no turn, the same-path case returns
     * without touching the file.
     */
    static public void fixFileOrientation(final String filepath){
        correctOrientation(filepath, filepath);
    }

    //固定因照相等原因旋转的图片到该有的方向上
    static public void correctOrientation(final String oldfile, final String newfile){
        if (oldfile != null && Integer.parseInt(Build.VERSION.SDK) >= 5) {
            int degree;
            try {
                Class<?> exifClass = Class.forName("android.media.ExifInterface");
                if (exifClass == null) {
                    return;
                }
                Constructor<?> exifConstructor = exifClass.getConstructor(new Class[] { String.class });
                Object exif = exifConstructor.newInstance(new Object[] { oldfile });
                int ROTATE_90;// ExifInterface.ORIENTATION_ROTATE_90 = 6;
                int ROTATE_180;// ExifInterface.ORIENTATION_ROTATE_180 = 3;
                int ROTATE_270;// ExifInterface.ORIENTATION_ROTATE_270 = 8;

                Field field = exifClass.getDeclaredField("ORIENTATION_ROTATE_90");
                ROTATE_90 = ((Integer) field.get(exifClass)).intValue();
                field = exifClass.getDeclaredField("ORIENTATION_ROTATE_180");
                ROTATE_180 = ((Integer) field.get(exifClass)).intValue();
                field = exifClass.getDeclaredField("ORIENTATION_ROTATE_270");
                ROTATE_270 = ((Integer) field.get(exifClass)).intValue();
                Method getOrientation = exifClass.getMethod("getAttributeInt", new Class[]
                        { String.class, int.class });
                Field TAG_ORIENTATION = exifClass.getDeclaredField("TAG_ORIENTATION");
                Integer fileOrientation = (Integer) getOrientation.invoke(exif, new Object[] {
                                TAG_ORIENTATION.get(exifClass),
                                Integer.valueOf(0) });
                if (fileOrientation == Integer.valueOf(ROTATE_90).intValue()) {
                    degree = 90;
                }  else if (fileOrientation == Integer.valueOf(ROTATE_180).intValue()) {
                    degree = 180;
                } else if (fileOrientation == Integer.valueOf(ROTATE_270).intValue()) {
                    degree = 270;
                } else {
                    if(oldfile.equals(newfile)){
                        return;
                    }
                    degree = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Rotates the source path's cached bitmap and saves it as JPEG with the default cap;
            // with degree 0 and a separate target, this writes an unrotated copy.
            Bitmap bitmap = BitmapCache.getInstance().get(oldfile, true);
            bitmap = rotateBitmap(oldfile, bitmap, degree);
            if(bitmap != null){
                saveJpeg(bitmap, newfile);
            }
        } else {
            if(oldfile != null && !oldfile.equals(newfile)){
                FileUtils4.copyFile(oldfile, newfile);
            }
        }
    }

    /**
     * Returns the input untouched when the key or bitmap is null or the angle is 0; otherwise
     * reserves two bytes per pixel in the cache, makes a filtered rotated copy and caches it under
     * key.
     */
    public static Bitmap rotateBitmap(String key, Bitmap rawbitmap, int rotateDeg) {
        if (key == null || rawbitmap == null || rotateDeg == 0) {
            return rawbitmap;
        }

        // rotate the picture
        Matrix m = new Matrix();
        m.setRotate(rotateDeg);
        BitmapCache.getInstance().ensureCapacity(rawbitmap.getWidth() * rawbitmap.getHeight() * 2);
        rawbitmap = Bitmap.createBitmap(rawbitmap, 0, 0, rawbitmap.getWidth(),
                rawbitmap.getHeight(), m, true);
        BitmapCache.getInstance().put2(key, rawbitmap);

        return rawbitmap;
    }

    /**
     * Sets up the shared loader only once: a 2 MB LRU memory cache that keeps one size per image,
     * and a disk cache in the attachments folder. While the loader is initialized, later calls do
     * nothing.
     */
    public static void initImageLoader(Context context) {
        if(!ImageLoader.getInstance().isInited()){
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                    .diskCache(new UnlimitedDiskCache(getCacheDir()))
                    .diskCacheSize(20 * 1024 * 1024)
                    .diskCacheFileCount(40)
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

    /**
     * The same resource is shown for an empty URL and for a failed load.
     */
    public static void displayImageDefault(String url, ImageView imageview, int defaultResId) {
        ImageUtil.displayImageSized(url, imageview, defaultResId, defaultResId);
    }

    public static void displayImageDrawable(String url, ImageView imageview, Drawable defaultDrawable) {
        ImageUtil.displayImageSizedDrawables(url, imageview, defaultDrawable, defaultDrawable);
    }

    /**
     * Images from these options are cached on disk only, not in memory.
     */
    public static void displayImageSized(String url, ImageView imageview,
                                         int emptyResId, int loadfailedResId ) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri( emptyResId)
                .showImageOnFail(loadfailedResId)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        displayImageWithOptions(url, imageview, options);
    }

    public static void displayImageSizedDrawables(String url, ImageView imageview,
                                                  Drawable emptyDrawable, Drawable loadfailedDrawable ) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri( emptyDrawable)
                .showImageOnFail(loadfailedDrawable)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        displayImageWithOptions(url, imageview, options);
    }

    /**
     * An empty or null URL is logged and skipped, and other URLs are trimmed before loading.
     * Without initialization, debug mode throws IllegalStateException and release mode ignores the
     * call without logging.
     */
    public static  void displayImageWithOptions(String url, ImageView imageview, DisplayImageOptions options){
        if(ImageLoader.getInstance().isInited()){
            if(!TextUtils.isEmpty(url)){
                ImageLoader.getInstance().displayImage(url.trim(), imageview, options );
            } else {
                SDKLog.error("ImageUtil", "loadImageToView pic url is null");
            }
        } else {
            if (JalvotraFundEnv.isDebugMode()) {
                throw new IllegalStateException("you should initImageLoader first");
            }
        }
    }

    /**
     * Same checks as displayImageWithOptions, but with the loader's default options and the
     * listener receiving load events; without initialization, release mode logs an error.
     */
    public static void displayImageWithListener(String url, ImageView imageview, ImageLoadingListener listener) {
        if(ImageLoader.getInstance().isInited()){
            if(!TextUtils.isEmpty(url)){
                ImageLoader.getInstance().displayImage(url.trim(), imageview, listener);
            } else {
                SDKLog.error("ImageUtil", "loadImageToView pic url is null");
            }
        } else {
            if (JalvotraFundEnv.isDebugMode()) {
                throw new IllegalStateException("you should initImageLoader first");
            } else {
                SDKLog.error("ImageUtil", "you should initImageLoader first");
            }
        }
    }

    /**
     * Creates the attachments folder and any missing parents when it is absent.
     */
    static private File getCacheDir(){
        final File cacheDir = new File(attachmentsDir);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }
}
