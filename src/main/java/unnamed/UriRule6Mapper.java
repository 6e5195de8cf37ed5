/*
 * Stateless singleton Func that casts its argument to Uri and returns UrlLoadHandler.matchUriRule6
 * for it. Non-Uri arguments throw ClassCastException.
 */
package unnamed;

import android.net.Uri;

final class UriRule6Mapper implements Func
{
    private static final UriRule6Mapper INSTANCE = new UriRule6Mapper();

    private UriRule6Mapper()
    {
    }

    public static Func getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object uri)
    {
        return UrlLoadHandler.matchUriRule6((Uri) uri);
    }
}
