/*
 * ImageView wrapper that adds nothing of its own to LikeAnimator.
 */
package unnamed;

import android.widget.ImageView;

public class ImageViewHolder extends LikeAnimator {
    public ImageViewHolder(ImageView imageView) {
        super(imageView);
    }
}
