package unnamed;

import android.content.Context;

/**
 * Supplies a WebView2 for a context and a CookieManagerInterface.
 */
public interface ComponentFactory {

    WebView2 createView(Context context);
    CookieManagerInterface createToolbar();
}
