/*
 * Stateless singleton link processor that BbsRoutes registers for thread-reply URLs; it passes
 * each URL to BbsRoutes.openThreadReply, which reads tid and repquote.
 */
package unnamed;

import android.content.Context;

final class ThreadReplyHandler implements LinkProcessor {

    private static final ThreadReplyHandler INSTANCE = new ThreadReplyHandler();

    private ThreadReplyHandler() {
    }

    public static LinkProcessor getInstance() {
        return INSTANCE;
    }

    @Override
    public HandlerResult process(Context context, String url, Object bundle) {
        return BbsRoutes.openThreadReply(context, url, bundle);
    }
}
