/*
 * Loads an image from a URL into a SimpleDraweeView through Fresco with progressive rendering.
 * When the final image arrives, it resizes the view to the image's size, capped at a maximum width
 * with the aspect ratio kept. Fresco is initialized with downsampling on each call before the
 * controller is built. The controller reuses the view's previous one, and its listener handles the
 * sizing and logs failures.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

class FrescoLoader {

    private static final String TAG = FrescoLoader.class.getSimpleName();

    static void loadImage(SimpleDraweeView view, String url, int maxWidth) {
        Context context = view.getContext();
        // Downsampling lets the pipeline decode large images at a reduced size rather than at full
        // resolution.
        Fresco.initialize(context,
                ImagePipelineConfig.newBuilder(context)
                        .setDownsampleEnabled(true)
                        .build());

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true) // 支持渐进式显示
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request) // 要加载的图片的请求
                .setOldController(view.getController()) // 重用原来的controller
                .setControllerListener(new ControllerListener() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                    }

                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        // The listener receives the image info as Object, so it is cast to
                        // ImageInfo before sizing.
                        applySize(id, (ImageInfo) imageInfo, animatable);
                    }

                    /**
                     * 按图片尺寸调整控件大小，宽度不超过 maxWidth 时按比例缩放
                     */
                    public void applySize(String id, ImageInfo imageInfo, Animatable animatable) {
                        // Null image info leaves the view's layout unchanged.
                        if (imageInfo != null) {
                            // ratio is width over height as a double; for example, a 1200x800
                            // image gives 1.5.
                            double ratio = (double) imageInfo.getWidth() / imageInfo.getHeight();
                            int width;
                            int height;
                            // Only images wider than maxWidth are scaled. With maxWidth 600, a
                            // 1200x800 image becomes 600 by (int)(600/1.5), which is 600x400. A
                            // 400x300 image keeps 400x300, so smaller images are never enlarged.
                            if (imageInfo.getWidth() > maxWidth) {
                                width = maxWidth;
                                height = (int) (width / ratio);
                            } else {
                                width = imageInfo.getWidth();
                                height = imageInfo.getHeight();
                            }
                            // The existing layout params are changed and set again so the view is
                            // laid out anew; the view must already have layout params.
                            ViewGroup.LayoutParams flp = view.getLayoutParams();
                            flp.width = width;
                            flp.height = height;
                            view.setLayoutParams(flp);
                        }
                    }

                    @Override
                    public void onIntermediateImageSet(String id, Object imageInfo) {
                        applyIntermediate(id, (ImageInfo) imageInfo);
                    }

                    // Intermediate progressive frames do not resize the view; only the final image
                    // does.
                    public void applyIntermediate(String id, ImageInfo imageInfo) {
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // Failures are only logged with the error message and the URL; the view
                        // keeps its current size.
                        LogUtil.log(TAG,"fresco图片加载失败，error = " + throwable.getMessage()+"，url = " +url);
                    }

                    @Override
                    public void onRelease(String id) {
                    }
                })
                .build();

        view.setController(controller);
    }
}
