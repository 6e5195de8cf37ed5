/*
 * What DetailLikeHandler needs from its bar: render it for the page and show a like state.
 */
package unnamed;

public interface LikeStateView {
    void renderBottomBar(BridgeContext context);
    void setLikeState(BridgeContext context, boolean isLiked);
}
