/*
 * Pager adapter that shows one zoomable image per path. createView inflates a page, and loadImage
 * builds a Fresco request for the path, downsampled to half the screen width, and attaches it to
 * the page's PhotoDraweeView. When the final image arrives, its real size is passed to the view,
 * and taps go to the click listener when one was set before the page was built.
 */
package com.lanrovan.lib.imagepicker.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanrovan.lib.imagepicker.R;
import com.lanrovan.lib.imagepicker.utils.DeviceUtils;
import com.lanrovan.lib.imagepicker.utils.UriUtils;

import java.util.List;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class PicExhibitionAdapter extends PicBasePagerAdapter {

    private Context context;
    private List<String> paths;
    private LayoutInflater inflater;
    /**
     * Read once at construction; sets the decode size in loadImage.
     */
    private int screenWidth;

    public interface OnImageClickListener {
        void onImageClick();
    }

    private OnImageClickListener listener;

    public PicExhibitionAdapter(Context context, List paths) {
        this.context = context;
        this.paths = paths;
        this.inflater = LayoutInflater.from(context);
        screenWidth = DeviceUtils.getScreenWidth(this.context);
    }

    /**
     * Stores the list without notifying; getCount and later createView calls use it, while pages
     * already built keep their images.
     */
    public void setPaths(List paths) {
        this.paths = paths;
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(int position, ViewGroup container) {
        View view = inflater.inflate(R.layout.p_fragment_pic_exhibition, null);
        loadImage(view, paths.get(position));
        return view;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    public void loadImage(View view, String path) {
        // Integer division: a 1080-pixel screen asks for about 540 by 540, so the decoder
        // downsamples big files instead of loading them at full size.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(UriUtils.toUri(path))
                .setResizeOptions(new ResizeOptions(screenWidth / 2, screenWidth / 2)).build();

        final PhotoDraweeView photoView = (PhotoDraweeView) view.findViewById(R.id.iv_preview_pic);

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(request);
        // Passing the current controller lets Fresco reuse it instead of building one from
        // scratch.
        builder.setOldController(photoView.getController());
        builder.setAutoPlayAnimations(true);
        builder.setControllerListener(new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                applyImageSize(id,(ImageInfo)imageInfo,animatable);
            }

            public void applyImageSize(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (imageInfo == null || photoView == null) {
                    return;
                }
                // The decoded width and height are given to the view so its scaling uses the
                // image's true proportions.
                photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
            }
        });
        photoView.setController(builder.build());

        // Checked at page build time, so pages created before setListener get no tap handler; the
        // callback itself reads the field when tapped.
        if (listener != null) {
            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    PicExhibitionAdapter.this.listener.onImageClick();
                }
            });
        }
    }


}
