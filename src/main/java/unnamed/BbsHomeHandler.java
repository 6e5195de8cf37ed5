/*
 * Stateless singleton link processor that BbsRoutes registers for home links; it sends each link
 * to BbsRoutes.openHome, which opens the home page.
 */
package unnamed;

import android.content.Context;

final class BbsHomeHandler implements LinkProcessor {

    private static final BbsHomeHandler INSTANCE = new BbsHomeHandler();

    private BbsHomeHandler() {
    }

    public static LinkProcessor getInstance() {
        return INSTANCE;
    }

    @Override
    public HandlerResult process(Context context, String url, Object bundle) {
        return BbsRoutes.openHome(context, url, bundle);
    }
}
