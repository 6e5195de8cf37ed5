/*
 * Stateless singleton Func that casts its argument to Uri and returns UrlLoadHandler.matchUriRule5
 * for it. Non-Uri arguments throw ClassCastException.
 */
package unnamed;

import android.net.Uri;

final class UriRule5Mapper implements Func
{
    private static final UriRule5Mapper INSTANCE = new UriRule5Mapper();

    private UriRule5Mapper()
    {
    }

    public static Func getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object uri)
    {
        return UrlLoadHandler.matchUriRule5((Uri) uri);
    }
}
