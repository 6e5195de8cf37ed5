/*
 * Helpers for loading images into Fresco SimpleDraweeViews. toControllerListener adapts a
 * single-method failure callback into a full ControllerListener. loadImage initializes Fresco with
 * downsampling and builds a progressive request for the URL. It then installs a controller whose
 * listener resizes the view to the decoded image, capped at maxWidth, and logs failures together
 * with the URL.
 */
package com.lanrovan.android.bbs.lib.profession.utils;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.ViewGroup;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSLogUtils;

import javax.annotation.Nullable;

public class BBSFrescoUtils {

    private static final String logTag = BBSFrescoUtils.class.getSimpleName();


    /**
     * Wraps a resource id as a Fresco resource Uri, so it can be loaded like any other image
     * source.
     */
    public static Uri getResourceUri(int id) {
        return UriUtil.getUriForResourceId(id);
    }

    /**
     * Receives only the failure event; the other controller events have no counterpart here.
     */
    public interface OnFrescoFailureListener {

        void onFailure2(String id, Throwable throwable);
    }

    /**
     * Every event except onFailure is ignored. onFailure is forwarded to the listener, which must
     * be non-null by the time a load fails.
     */
    public static <T> ControllerListener<? super T> toControllerListener(final OnFrescoFailureListener listener) {
        return new ControllerListener<T>() {
            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onFinalImageSet(
                String id,
                @Nullable T imageInfo,
                @Nullable Animatable animatable) {
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable T imageInfo) {
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                listener.onFailure2(id, throwable);
            }

            @Override
            public void onRelease(String id) {
            }
        };
    }

    public static void loadImage(final SimpleDraweeView simpleDraweeView, final String url, final int maxWidth) {

        Context context = simpleDraweeView.getContext();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context).setDownsampleEnabled(true).build();
        // Fresco is initialized with this config on every call, before the controller builder
        // below is used, so that builder's pipeline has downsampling enabled.
        Fresco.initialize(context, config);
        Uri uri = Uri.parse(url);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
            .setProgressiveRenderingEnabled(true).build();


        DraweeController controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(request)
            .setOldController(simpleDraweeView.getController())
            .setControllerListener(new ControllerListener() {

                @Override
                public void onSubmit(String id, Object callerContext) {

                }

                @Override
                public void onFinalImageSet(
                    String id,
                    @Nullable Object imageInfo,
                    @Nullable Animatable animatable) {

                    // Resizing happens only when the final image arrives, since intermediate
                    // images go to a handler that does nothing.
                    applyImageSize(id, (ImageInfo) imageInfo, animatable);
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {

                    handleIntermediateImage(id, (ImageInfo) imageInfo);
                }

                public void applyImageSize(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {

                    if (imageInfo != null) {
                        // The width-to-height ratio keeps the aspect when the width is capped. For
                        // example, 1200x800 with maxWidth 600 gives scale 1.5, finalWidth 600 and
                        // finalHeight 400.
                        double scale = (double) imageInfo.getWidth() / imageInfo.getHeight();
                        int finalWidth, finalHeight;
                        if (imageInfo.getWidth() > maxWidth) {
                            finalWidth = maxWidth;
                            finalHeight = (int) (finalWidth / scale);
                        } else {
                            // Images no wider than maxWidth keep their decoded size.
                            finalWidth = imageInfo.getWidth();
                            finalHeight = imageInfo.getHeight();
                        }
                        ViewGroup.LayoutParams lp = simpleDraweeView.getLayoutParams();
                        // Padding is added on top of the image size. With 10 px padding on every
                        // side, the 600x400 example becomes 620x420 layout params.
                        lp.width = simpleDraweeView.getPaddingLeft() + finalWidth + simpleDraweeView.getPaddingRight();
                        lp.height = simpleDraweeView.getPaddingTop() + finalHeight + simpleDraweeView.getPaddingBottom();
                        simpleDraweeView.setLayoutParams(lp);
                    }
                }

                public void handleIntermediateImage(String id, @Nullable ImageInfo imageInfo) {

                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    // Only logs the message and URL; the layout params are left as they were.
                    BBSLogUtils.logError(logTag, "fresco图片加载失败，error = " + throwable.getMessage() + "，url = " + url);
                }

                @Override
                public void onRelease(String id) {
                }
            })
            .build();
        simpleDraweeView.setController(controller);
    }
}
