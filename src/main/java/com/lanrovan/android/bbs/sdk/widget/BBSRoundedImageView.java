package com.lanrovan.android.bbs.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.lanrovan.android.bbs.lib.profession.remote.BBSBaseRemoteClient;

/**
 * Loads a URL through a Volley ImageLoader and shows the bitmap with rounded corners. The radius
 * is half the view width.
 */
public class BBSRoundedImageView extends AppCompatImageView {

    private ImageLoader imageLoader;
    private ImageLoader.ImageContainer imageContainer;

    private String imageUrl;
    private int defaultImageResId;
    private int errorImageResId;

    public BBSRoundedImageView(Context context) {
        this(context, null);
    }

    public BBSRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BBSRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The loader is fetched on first use. If the view has no size yet, loading waits for onLayout.
     */
    public void setImageUrl(String url) {
        imageUrl = url;

        if (imageLoader == null) {
            imageLoader = BBSBaseRemoteClient.getImageLoader();
        }
        loadImage(false);
    }

    public String getImageURL() {
        return imageUrl;
    }

    public void setDefaultImageResId(int defaultImage) {
        defaultImageResId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        errorImageResId = errorImage;
    }

    /**
     * isInLayoutPass is true only when called from onLayout. It decides whether an immediate
     * response is posted instead of set at once.
     */
    void loadImage(boolean isInLayoutPass) {
        final int width = getWidth();
        final int height = getHeight();
        ScaleType scaleType = getScaleType();

        boolean wrapWidth = false, wrapHeight = false;
        if (getLayoutParams() != null) {
            wrapWidth = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
            wrapHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
        // view, hold off on loading the image.
        boolean isFullyWrapContent = wrapWidth && wrapHeight;
        // Only both sizes being zero holds loading back, so a view with one zero side still loads.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            return;
        }

        // if the URL to be loaded in this view is empty, cancel any old requests and clear the
        // currently loaded image.
        if (TextUtils.isEmpty(imageUrl)) {
            if (imageContainer != null) {
                imageContainer.cancelRequest();
                imageContainer = null;
            }
            showDefaultImage();
            return;
        }

        // if there was an old request in this view, check if it needs to be canceled.
        if (imageContainer != null && imageContainer.getRequestUrl() != null) {
            // Keeping the same-URL request stops each repeated onLayout from fetching again.
            if (imageContainer.getRequestUrl().equals(imageUrl)) {
                // if the request is from the same URL, return.
                return;
            } else {
                // if there is a pre-existing request, cancel it if it's fetching a different URL.
                imageContainer.cancelRequest();
                showDefaultImage();
            }
        }

        // Calculate the max image width / height to use while ignoring WRAP_CONTENT dimens.
        int maxWidth = wrapWidth ? 0 : width;
        // 0 tells ImageLoader not to bound that side.
        int maxHeight = wrapHeight ? 0 : height;

        // The pre-existing content of this view didn't match the current URL. Load the new image.
        ImageLoader.ImageContainer newContainer = imageLoader.get(imageUrl,
                new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // With no error resource, whatever is showing stays, e.g. the default
                        // image set earlier.
                        if (errorImageResId != 0) {
                            setImageResource(errorImageResId);
                        }
                    }

                    @Override
                    public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                        // An immediate response delivered inside of a layout pass is not set
                        // right away; it is deferred by posting back to the main thread.
                        if (isImmediate && isInLayoutPass) {
                            // Setting the image inside a layout pass would request a new layout in
                            // the middle of it, so it runs after the pass instead.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    onResponse(response, false);
                                }
                            });
                            return;
                        }

                        if (response.getBitmap() != null) {
                            // The radius uses the view width, not the bitmap's. A 200px view gives
                            // radius 100, which is a circle only when the bitmap is also 200px
                            // square. A width of 0 gives square corners.
                            setImageBitmap(toRoundedBitmap(response.getBitmap(), getWidth() / 2));
                        } else if (defaultImageResId != 0) {
                            setImageResource(defaultImageResId);
                        }
                    }
                }, maxWidth, maxHeight, scaleType);

        // update the ImageContainer to be the new bitmap container.
        imageContainer = newContainer;
    }

    /**
     * Clears the image when no default resource is set.
     */
    private void showDefaultImage() {
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        } else {
            setImageBitmap(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        loadImage(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // imageUrl is kept, so after reattaching the next onLayout starts a new load.
        if (imageContainer != null) {
            // If the view was bound to an image request, cancel it and clear
            // out the image from the view.
            imageContainer.cancelRequest();
            setImageBitmap(null);
            imageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so state-dependent drawing shows the new state.
        invalidate();
    }

    /**
     * Creates a round rect bitmap.
     *
     * @param originalBitmap original Bitmap
     * @param radius radius of round corner
     * @return round rect bitmap
     */
    private Bitmap toRoundedBitmap(Bitmap originalBitmap, int radius) {
        // ARGB_8888 whatever the input config, so the cut-off corners can be transparent.
        Bitmap bitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        RectF rectF = new RectF(rect);
        final float roundPx = radius;
        final int color = 0xFF424242;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The rounded rect is only a mask. SRC_IN keeps source pixels only where it was drawn, so
        // its color does not show.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rect is used as source and destination, so the bitmap is copied 1:1 without
        // scaling.
        canvas.drawBitmap(originalBitmap, rect, rect, paint);
        return bitmap;
    }
}
