/*
 * Stateless singleton Func that casts its argument to Uri and returns UrlLoadHandler.matchUriRule4
 * for it. Non-Uri arguments throw ClassCastException.
 */
package unnamed;

import android.net.Uri;

final class UriRule4Mapper implements Func
{
    private static final UriRule4Mapper INSTANCE = new UriRule4Mapper();

    private UriRule4Mapper()
    {
    }

    public static Func getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object uri)
    {
        return UrlLoadHandler.matchUriRule4((Uri) uri);
    }
}
