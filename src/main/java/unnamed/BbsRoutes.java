/*
 * Registers URL handlers with UrlRouter and implements them: home links open the home page, and
 * thread-reply links on three hosts over http or https open the reply screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

public class BbsRoutes {
    BbsRoutes() {
    }

    static void registerRoutes() {
        UrlRouter.register(BbsHomeHandler.getInstance(), "bbs.home", "ledger");

        LinkProcessor handler = ThreadReplyHandler.getInstance();
        UrlRouter.register(handler, "bbs.ledger-cloud.example/m/threadreply", "http", "https");
        UrlRouter.register(handler, "bbs.ledger.example/m/threadreply", "http", "https");
        UrlRouter.register(handler, "bbs.staging.ledger.example/m/threadreply", "http", "https");
    }

    static HandlerResult openHome(Context context, String url, Object bundle) {

        NtRouter.openHomePage((Activity)context);

        return null;
    }

    /**
     * Reads tid and repquote from the query, each null when absent; context must be an Activity
     * for the cast, and null is returned as the handler result.
     */
    static HandlerResult openThreadReply(Context context, String url, Object bundle) {
        String tid = Uri.parse(url).getQueryParameter("tid");
        String repquote = Uri.parse(url).getQueryParameter("repquote");

        NtRouter.openPostReply((Activity)context, tid, repquote);


        return null;
    }
}
