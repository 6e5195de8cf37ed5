/*
 * Callbacks a detail bottom bar uses to report like, share and reply taps and to ask for the
 * initial like state.
 */
package unnamed;

public interface DetailActionListener {
    void onLikeClicked(BridgeContext context);
    void onShareClicked(BridgeContext context);
    void onOpenDetail(BridgeContext context);
    void loadLikeState(BridgeContext context);
}
