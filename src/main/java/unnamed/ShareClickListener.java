/*
 * Click listener for the share button that keeps the bar and its context, and forwards each tap to
 * DetailBottomBarView.onShareButtonClicked.
 */
package unnamed;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    private final DetailBottomBarView owner;
    private final BridgeContext context;

    private ShareClickListener(DetailBottomBarView owner, BridgeContext context) {
        this.owner = owner;
        this.context = context;
    }

    public static View.OnClickListener create(DetailBottomBarView owner, BridgeContext context) {
        return new ShareClickListener(owner, context);
    }

    @Override
    public void onClick(View p0) {
        owner.onShareButtonClicked(context, p0);
    }
}
