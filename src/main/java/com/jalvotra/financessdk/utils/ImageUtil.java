/*
 * Sizes, loads and displays images. It estimates Bitmap byte counts, scales Bitmaps down, decodes
 * files within a byte budget, and loads URLs through Glide into ImageViews or custom targets. A
 * local decode runs in this order: read bounds, pick a sample size, request capacity from
 * BitmapCache, decode as RGB_565, resize to BitmapAstrict.maxImageSide, then store in the cache
 * keyed by file path. Network loads go through Glide with memory caching enabled and source data
 * cached on disk. The listener variants wrap BitmapImageViewTarget so that Glide's lifecycle
 * callbacks reach an ImageLoadingListener.
 */
package com.jalvotra.financessdk.utils;

import unnamed.BitmapCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.jalvotra.financessdk.widget.SquareImageView;

import java.io.File;

@SuppressWarnings({"WeakerAccess", "SameParameterValue", "unused"})
public class ImageUtil {
    // Computed once at class load from the external storage root.
    public static final String attachmentsDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wacaisdk/.attachments";

    /**
     * 返回一个位图占用的字节数（不包括Java引用占用部分）
     *
     * @param bmp 位图对象
     * @return >=0 的值，表示占用的字节数
     */
    public static long getBitmapByteCount(Bitmap bmp) {
        // A null bitmap counts as 0 bytes. Otherwise the estimate uses the bitmap's own width,
        // height and config.
        return bmp == null ? 0 : estimateBitmapSize(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
    }

    /**
     * 估算某个宽高的位图对象的，所占用的字节数（未压缩前的位图）
     *
     * @param nWidth  宽度
     * @param nHeight 高度
     * @param config  位图类型
     * @return >=0 的值，表示估算的位图占用的字节数
     */
    public static long estimateBitmapSize(final int nWidth, final int nHeight,
                                          final Bitmap.Config config) {
        // Bytes per pixel are 2 for RGB_565 and for a null config, and 4 for ARGB_8888. Any other
        // config keeps the raw pixel count, which means 1 byte per pixel. For example, 100x50
        // ARGB_8888 gives 20000.
        long nSize = nWidth * nHeight;
        if (config == null) {
            nSize = nSize * 2;
        } else {
            switch (config) {
                case RGB_565:
                    nSize = nSize * 2;
                    break;
                case ARGB_8888:
                    nSize = nSize * 4;
                    break;
                default:
                    break;
            }
        }
        return nSize;
    }

    /**
     * 缩放图片
     *
     * @param bitmap     图片
     * @param resizeSize 目标大小，最大宽或高大于resizeSize时就会被缩放
     * @return 缩放后的位图对象
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, float resizeSize) {
        if (bitmap == null) {
            return null;
        }
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        // The same instance is returned untouched when both sides already fit within resizeSize.
        if (resizeSize >= bitmapWidth && resizeSize >= bitmapHeight) {
            return bitmap;
        }
        float scale;
        long nAlloc;
        // The scale comes from the longer side. nAlloc estimates the scaled bitmap at 2 bytes per
        // pixel. For example, 2000x1000 with resizeSize 1000 gives scale 0.5, a 1000x500 result
        // and nAlloc 1000000.
        if (bitmapWidth > bitmapHeight) {
            scale = resizeSize / (float) bitmapWidth;
            nAlloc = (long) (resizeSize * scale * bitmapHeight * 2.0f);
        } else {
            scale = resizeSize / (float) bitmapHeight;
            nAlloc = (long) (resizeSize * scale * bitmapWidth * 2.0f);
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Room is requested from the cache before createBitmap allocates the scaled copy.
        BitmapCache.getInstance().ensureCapacity(nAlloc);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
    }

    /**
     * 加载位图
     *
     * @param filePath 文件路径
     * @return 位图对象，or null
     */
    public static Bitmap loadBitmap(final String filePath) {
        // Applies the shared byte limit BitmapAstrict.maxCacheBytes.
        return loadBitmapLimited(filePath, BitmapAstrict.maxCacheBytes);
    }

    /**
     * 加载位图
     *
     * @param filePath 文件路径
     * @param maxSize  解压后的图片允许的最大为多少字节
     * @return 位图对象，or null
     */
    @SuppressWarnings("CatchMayIgnoreException")
    public static Bitmap loadBitmapLimited(String filePath, double maxSize) {
        // Returns null for a null path, a missing file, or a decode that fails twice with
        // OutOfMemoryError.
        Bitmap bmp = null;
        if (filePath != null) {
            File file = new File(filePath);
            if (file != null && file.exists()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 1;
                // The first decode reads only the dimensions into opts, so the size can be
                // estimated without allocating pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, opts);
                // The estimate uses 2 bytes per pixel to match the RGB_565 decode below.
                int sourceSize = opts.outWidth * opts.outHeight * 2;
                // A negative maxSize turns the limit off.
                if (maxSize >= 0.0 && sourceSize > maxSize) {
                    // The sample size is the rounded square root of the overshoot, then the lowest
                    // bit is cleared so the value is even. For example, 4000x3000 gives 24000000
                    // bytes. Against 2000000 that is sqrt(12)≈3.46, rounded to 3, then cleared to
                    // 2. The bounds are decoded again so sourceSize reflects the sampled size.
                    opts.inSampleSize = (int) Math.round(Math.sqrt(sourceSize / maxSize));
                    if (opts.inSampleSize > 1) {
                        opts.inSampleSize >>= 1;
                        opts.inSampleSize <<= 1;
                        BitmapFactory.decodeFile(filePath, opts);
                        sourceSize = opts.outWidth * opts.outHeight * 2;
                    }
                }
                BitmapCache.getInstance().ensureCapacity(sourceSize);
                try {
                    // inJustDecodeBounds must be cleared here, or this decode would return only
                    // bounds and no pixels.
                    opts.inJustDecodeBounds = false;
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bmp1 = BitmapFactory.decodeFile(filePath, opts);
                    bmp = resizeBitmap(bmp1, BitmapAstrict.maxImageSide);
                    BitmapCache.getInstance().put2(filePath, bmp);
                } catch (OutOfMemoryError e) {
                    // On the first OutOfMemoryError the cache is cleared and the same decode is
                    // retried once.
                    BitmapCache.getInstance().clear2();
                    try {
                        Bitmap bmp1 = BitmapFactory.decodeFile(filePath, opts);
                        bmp = resizeBitmap(bmp1, BitmapAstrict.maxImageSide);
                        BitmapCache.getInstance().put2(filePath, bmp);
                    } catch (OutOfMemoryError e2) {
                        bmp = null;
                    }
                }
            }
        }
        return bmp;
    }

    /**
     * 绘制显示图片
     *
     * @param context   上下文
     * @param picUrl    图片地址
     * @param imageView {@link ImageView}对象
     */
    public static void loadImage(Context context, String picUrl, ImageView imageView) {
        // A null or empty URL does nothing, and the view keeps whatever it showed before.
        if (!TextUtils.isEmpty(picUrl)) {
            Glide.with(context).load(picUrl).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        }
    }

    /**
     * 绘制显示图片，加载中和加载失败时都显示默认图片
     *
     * @param context    上下文
     * @param picUrl     图片地址
     * @param imageView  {@link ImageView}对象
     * @param defaultRes 图片资源ID
     */
    public static void loadImageWithDefault(Context context, String picUrl, ImageView imageView, int defaultRes) {
        // The same resource serves as both the loading image and the error image.
        loadImageWithPlaceholder(context, picUrl, imageView, defaultRes, defaultRes);
    }

    /**
     * 绘制显示图片，图片没有返回加载完成或者加载失败的设置默认图片
     *
     * @param context         上下文
     * @param picUrl          网络图片的URL
     * @param imageView       {@link ImageView}对象
     * @param errorDrawable   加载失败时，显示的本地默认图片
     * @param loadingDrawable 加载过程中，显示的本地默认图片
     */
    public static void loadImageWithPlaceholder(Context context, String picUrl, ImageView imageView, int errorDrawable, int loadingDrawable) {
        if (!TextUtils.isEmpty(picUrl)) {
            // The last parameter becomes the placeholder and the one before it becomes the error
            // image, the reverse of the parameter order.
            Glide.with(context).load(picUrl).placeholder(loadingDrawable).error(errorDrawable).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        }
    }

    /**
     * 自定义target
     *
     * @param context         上下文
     * @param picUrl          网络图片的URL
     * @param target          target
     * @param errorDrawable   加载失败时，显示的本地默认图片
     * @param loadingDrawable 加载过程中，显示的本地默认图片
     */
    public static void loadTargetImage(Context context, String picUrl, Target target, Drawable errorDrawable, Drawable loadingDrawable) {
        if (!TextUtils.isEmpty(picUrl)) {
            Glide.with(context).load(picUrl).placeholder(loadingDrawable).error(errorDrawable).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);
        }
    }

    /**
     * 绘制显示图片，带有图片加载状态的回调
     *
     * @param context  上下文
     * @param picUrl   网络图片的URL
     * @param listener 图片加载的回调
     */
    public static void loadImageWithListener(Context context, String picUrl, final ImageView imageView, final ImageLoadingListener listener) {
        // listener is used without a null check here, so callers must pass a non-null one. The
        // overrides skip the base implementations, so Glide shows no placeholder or error image in
        // this view.
        loadImageIntoTarget(context, picUrl, new BitmapImageViewTarget(imageView) {

            @Override
            protected void setResource(Bitmap resource) {

            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                listener.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                listener.onError(e, errorDrawable);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // The bitmap is shown before the listener hears about it, so the listener sees the
                // view already updated.
                imageView.setImageBitmap(resource);
                listener.onLoaded(resource, glideAnimation);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                listener.onLoadCleared(placeholder);
            }
        });
    }

    /**
     * 加载显示正方形的图片，可以设置bitmap加载过程的监听
     *
     * @param imageView 正方形的图片显示控件
     * @param context   上下文
     * @param picUrl    网络图片的URL
     * @param listener  加载过程的回调
     */
    public static void loadSquareImage(Context context, String picUrl, final SquareImageView imageView, final ImageLoadingListener listener) {
        // Each override calls super first to keep the default ImageView behaviour, and the
        // listener is optional here.
        loadImageIntoTarget(context, picUrl, new BitmapImageViewTarget(imageView) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (listener != null) {
                    listener.onLoadStarted(placeholder);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (listener != null) {
                    listener.onError(e, errorDrawable);
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                // The aspect ratio is height divided by width. For example, a 400-wide by 200-high
                // image gives 0.5.
                imageView.setAspectRatio((float) resource.getHeight() * 1.0f / resource.getWidth());
                if (listener != null) {
                    listener.onLoaded(resource, glideAnimation);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);
                if (listener != null) {
                    listener.onLoadCleared(placeholder);
                }
            }
        });
    }

    /**
     * 绘制显示图片
     *
     * @param context 上下文
     * @param picUrl  网络图片的URL
     * @param target  自定义View， 适用于需要特殊处理背景图片的地方
     */
    public static void loadImageIntoTarget(Context context, String picUrl, BaseTarget target) {
        if (!TextUtils.isEmpty(picUrl)) {
            // asBitmap makes Glide deliver a Bitmap, which BitmapImageViewTarget subclasses
            // expect. With an empty URL the target gets no callbacks, so a wrapped listener is
            // never notified.
            Glide.with(context).load(picUrl).asBitmap().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);
        }
    }

    /**
     * 图片加载进度监听器
     */
    public interface ImageLoadingListener {
        /**
         * 开始加载图片时的回调
         *
         * @param placeholder 占位图
         */
        void onLoadStarted(Drawable placeholder);

        /**
         * 图片显示出错的回调
         *
         * @param e            异常原因
         * @param errorDrawable 错误图片
         */
        void onError(Exception e, Drawable errorDrawable);

        /**
         * 图片加载完成后的回调
         *
         * @param resource         图片
         * @param glideAnimation 动画
         */
        void onLoaded(Bitmap resource, GlideAnimation glideAnimation);

        /**
         * 释放资源
         *
         * @param placeholder 占位图
         */
        void onLoadCleared(Drawable placeholder);
    }
}
