package me.relex.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Stand-in for PhotoDraweeView (me.relex:photodraweeview, which no registry serves): a Fresco
 * SimpleDraweeView that reports taps on the photo. Pinch zoom is left out.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    private OnPhotoTapListener onPhotoTapListener;

    public PhotoDraweeView(Context context) {
        super(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called with the decoded photo's size once it is shown. */
    public void update(int imageInfoWidth, int imageInfoHeight) {
        requestLayout();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onPhotoTapListener != null) {
            // Any finger lift counts as a tap, even after a drag, and x and y are fractions of the
            // view rather than, as in PhotoDraweeView, of the shown photo.
            onPhotoTapListener.onPhotoTap(this, event.getX() / Math.max(1, getWidth()), event.getY() / Math.max(1, getHeight()));
            return true;
        }
        return super.onTouchEvent(event) || onPhotoTapListener != null;
    }
}
