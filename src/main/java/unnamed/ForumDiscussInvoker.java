/*
 * Adapts BbsForumDiscussHandler to the JsHandler interface by passing each message, context and
 * callback straight to its package-private handleForumDiscuss method.
 */
package unnamed;

import org.json.JSONObject;

final class ForumDiscussInvoker implements JsHandler {
    private final BbsForumDiscussHandler discussHandler;

    private ForumDiscussInvoker(BbsForumDiscussHandler discussHandler) {
        this.discussHandler = discussHandler;
    }

    public static JsHandler create(BbsForumDiscussHandler discussHandler) {
        return new ForumDiscussInvoker(discussHandler);
    }

    @Override
    public void handle(BridgeContext p0, JSONObject p1, JsCallback p2) {
        discussHandler.handleForumDiscuss(p0, p1, p2);
    }
}
