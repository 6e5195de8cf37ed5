/*
 * Tells whether a URI's scheme matches any of three fixed app schemes, ignoring case.
 */
package unnamed;

import android.net.Uri;

public final class UriUtil {
    public static boolean isLanrovanUri(Uri uri) {
        return "lanrovan".equalsIgnoreCase(uri.getScheme()) ||
                "wacaimsupermarket".equalsIgnoreCase(uri.getScheme()) ||
                "moneymgr".equalsIgnoreCase(uri.getScheme()) ;
    }
}
