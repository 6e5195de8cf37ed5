/*
 * Stateless singleton Func that casts its argument to Uri and returns UrlLoadHandler.matchUriRule8
 * for it. Non-Uri arguments throw ClassCastException.
 */
package unnamed;

import android.net.Uri;

final class UriRule8Mapper implements Func
{
    private static final UriRule8Mapper INSTANCE = new UriRule8Mapper();

    private UriRule8Mapper()
    {
    }

    public static Func getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object uri)
    {
        return UrlLoadHandler.matchUriRule8((Uri) uri);
    }
}
