/*
 * Click listener that carries the bar, its context and the like button, so a tap reaches
 * DetailBottomBarView.onLikeButtonClicked with the same view its animator was registered under.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

final class LikeClickListener2 implements View.OnClickListener {
    private final DetailBottomBarView owner;
    private final BridgeContext context;
    private final ImageView likeButton;

    private LikeClickListener2(DetailBottomBarView owner, BridgeContext context, ImageView likeButton) {
        this.owner = owner;
        this.context = context;
        this.likeButton = likeButton;
    }

    public static View.OnClickListener create(DetailBottomBarView owner, BridgeContext context, ImageView likeButton) {
        return new LikeClickListener2(owner, context, likeButton);
    }

    @Override
    public void onClick(View p0) {
        owner.onLikeButtonClicked(context,likeButton,p0);
    }
}
