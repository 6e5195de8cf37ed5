/*
 * Click listener for the reply button that keeps the bar and its context, and forwards each tap to
 * DetailBottomBarView.onReplyClicked.
 */
package unnamed;

import android.view.View;

final class ReplyClickListener implements View.OnClickListener {
    private final DetailBottomBarView owner;
    private final BridgeContext context;

    private ReplyClickListener(DetailBottomBarView owner, BridgeContext context) {
        this.owner = owner;
        this.context = context;
    }

    public static View.OnClickListener create(DetailBottomBarView owner, BridgeContext context) {
        return new ReplyClickListener(owner, context);
    }

    @Override
    public void onClick(View p0) {
        owner.onReplyClicked(context, p0);
    }
}
