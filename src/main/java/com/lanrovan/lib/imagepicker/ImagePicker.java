/*
 * Static entry point that starts the PicExhibition browsing screen or the PicSelector choosing
 * screen, passing image strings, a selection limit and a start index as intent extras. Each launch
 * first calls initFresco, which initializes Fresco from the process-wide ImagePickerConfig. It
 * then stores a config with initFresco false, so later launches skip that step. getConfig lazily
 * creates a default config when none has been set. setConfig replaces the config, and a config
 * whose initFresco is true makes the next launch initialize Fresco again.
 */
package com.lanrovan.lib.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.lanrovan.lib.imagepicker.exhibition.PicExhibition;
import com.lanrovan.lib.imagepicker.selector.PicSelector;

import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    /**
     * Shared by every launch method; null until getConfig or setConfig fills it.
     */
    private static ImagePickerConfig config;
    /**
     * A quarter of the maximum heap, since shifting right by 2 divides by 4; a 512 MB heap gives
     * 128 MB for the bitmap cache.
     */
    public static final long memoryCacheSize = Runtime.getRuntime().maxMemory() >> 2;

    /**
     * 开启图片浏览／选择界面
     *
     * @param activity
     * @param allData        所有图片数据集合
     * @param selectedData   需要设为已选状态的图片数据
     * @param showIndex      显示索引
     * @param selectNumLimit 选择数量等限制
     * @param requestCode
     */
    public static void startExhibition(Activity activity, List<String> allData,
                                       List<String> selectedData,
                                       int selectNumLimit,
                                       int showIndex, int requestCode) {
        initFresco(activity);
        // The result comes back to the activity's onActivityResult under requestCode.
        Intent intent = new Intent(activity, PicExhibition.class);
        // The lists are copied into ArrayList instances, so any List type works. A null list
        // gives a null extra.
        intent.putStringArrayListExtra("ExtraAllData",
                allData == null ? null : new ArrayList<>(allData));
        intent.putStringArrayListExtra("ExtraSelectData",
                selectedData == null ? null : new ArrayList<>(selectedData));
        intent.putExtra("ExtraSelectNumMax", selectNumLimit);
        intent.putExtra("ExtraSelectIndex", showIndex);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startExhibitionWithSelection(Activity activity, List<String> allData,
                                                    List<String> selectedData, int requestCode) {
        // Fixes the limit at 4 and starts on the first image.
        startExhibition(activity, allData, selectedData, 4, 0, requestCode);
    }

    /**
     * 开启纯浏览状态\不可编辑已选集合
     *
     * @param activity
     * @param allData
     * @param requestCode
     */
    public static void startExhibitionAll(Activity activity, List<String> allData,
                                          int requestCode) {
        //设置了selectedData等于allData
        startExhibition(activity, allData, allData, 4, 0, requestCode);
    }

    /**
     * 过时方法，请改用String路径集合的重载
     *
     * @param activity
     * @param allData
     * @param requestCode
     */
    @Deprecated
    public static void startExhibitionFromUris(Activity activity, ArrayList<Uri> allData,
                                               int requestCode) {
        // A null or empty list starts nothing. Each Uri is converted with toString.
        if (allData != null && allData.size() > 0) {
            List<String> dataStrList = new ArrayList<>(allData.size());
            for (Uri uri : allData) {
                dataStrList.add(uri.toString());
            }
            // Through startExhibitionAll every image is also passed as already selected.
            startExhibitionAll(activity, dataStrList, requestCode);
        }
    }

    /**
     * 给地址的浏览方法，请务必提供图片地址,用法类似Fresco
     *
     * @param allData 加载支持以下几种方式：
     *                <p>网络地址：http://host.example/thumbnail.jpg
     *                <p>本地文件路径：file:///sdcard/image.png
     *                <p>Assets下的文件路径：asset:///numbers/9.png
     *                <p>Content Provider中的图片：content://media/external/images/media/13
     *                <p>Drawable资源中的图片：res://com.test/drawable/tube 或者 res://com.test/raw/rabbit
     */
    public static void startExhibitionFromContext(Context activity, List<String> allData,
                                                  int showIndex) {
        // Unlike startExhibition, this sets no selection extras and asks for no result.
        initFresco(activity);
        Intent intent = new Intent(activity, PicExhibition.class);
        intent.putStringArrayListExtra("ExtraAllData",
                allData == null ? null : new ArrayList<>(allData));
        intent.putExtra("ExtraSelectIndex", showIndex);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    /**
     * 选择页面
     *
     * @param activity
     * @param selectedPicDatas 需要设为已选状态的图片数据
     * @param selLimit         选择数量等限制，可理解为最大数
     * @param requestCode
     */
    public static void startSelector(Activity activity,
                                     List<String> selectedPicDatas,
                                     int selLimit,
                                     int requestCode) {
        initFresco(activity);
        Intent intent = new Intent(activity, PicSelector.class);
        // The list is cast rather than copied, so it must be an ArrayList or null.
        intent.putStringArrayListExtra("ExtraSelectData", (ArrayList<String>) selectedPicDatas);
        intent.putExtra("ExtraSelectNumMax", selLimit);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 选择页面
     *
     * @param activity
     * @param selectNumMax 选择数量最大值
     * @param requestCode
     */
    public static void startSelectorDefault(Activity activity,
                                            int selectNumMax,
                                            int requestCode) {
        // A null selection means nothing starts out selected.
        startSelector(activity, null, selectNumMax, requestCode);
    }

    /**
     * Builds the intent but does not start it; only the limit extra is set, and Fresco is already
     * initialized when the caller launches it.
     */
    public static Intent createSelectorIntent(Activity activity, int selectNumMax) {
        initFresco(activity);
        Intent intent = new Intent(activity, PicSelector.class);
        intent.putExtra("ExtraSelectNumMax", selectNumMax);
        return intent;
    }

    private static void initFresco(Context context) {
        // True on the first call with default settings, and false after this block has run once.
        if (getConfig().isInitFresco()) {
            // In Fresco's argument order, both the total bitmap cache size and the eviction queue
            // size are capped at a quarter of the heap. The entry counts and the largest single
            // entry are left unbounded with Integer.MAX_VALUE.
            final MemoryCacheParams bitmapCacheParam = new MemoryCacheParams((int) memoryCacheSize,
                    Integer.MAX_VALUE, (int) memoryCacheSize,
                    Integer.MAX_VALUE, Integer.MAX_VALUE);
            // Fresco may call get repeatedly; it always gets the same params object.
            Supplier<MemoryCacheParams> memoryCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
                @Override
                public MemoryCacheParams get() {
                    return getMemoryCacheParams();
                }

                public MemoryCacheParams getMemoryCacheParams() {
                    return bitmapCacheParam;
                }
            };
            // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888 and has no alpha
            // channel. Downsampling decodes large images at reduced size, which lowers memory use.
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                    .setBitmapMemoryCacheParamsSupplier(memoryCacheParamsSupplier)
                    .setBitmapsConfig(Bitmap.Config.RGB_565)
                    .setDownsampleEnabled(true);

            // Fresco's own fetcher is replaced only when the config supplies one.
            if (getConfig().getNetworkFetcher() != null) {
                builder.setNetworkFetcher(getConfig().getNetworkFetcher());
            }
            // Next, Fresco is initialized with the application context, and the config is rebuilt
            // from the same Builder object with initFresco set to false. That Builder is mutated,
            // so every later build from it also has initFresco false.
            ImagePipelineConfig imagePipelineConfig = builder.build();
            // 初始化fresco
            Fresco.initialize(context.getApplicationContext(), imagePipelineConfig);
            //避免重复初始化
            setConfig(getConfig().getBuilder().setInitFresco(false).build());
        }
    }

    /**
     * Replaces the shared config; passing null makes the next getConfig build a fresh default with
     * initFresco true.
     */
    public static void setConfig(ImagePickerConfig config) {
        ImagePicker.config = config;
    }

    public static ImagePickerConfig getConfig() {
        // Lazy default built from the Builder's field defaults.
        if (config == null) {
            config = ImagePickerConfig.newBuilder().build();
        }
        return config;
    }
}
