/*
 * Stateless singleton Func that casts its argument to Uri and returns UrlLoadHandler.matchUriRule7
 * for it. Non-Uri arguments throw ClassCastException.
 */
package unnamed;

import android.net.Uri;

final class UriRule7Mapper implements Func
{
    private static final UriRule7Mapper INSTANCE = new UriRule7Mapper();

    private UriRule7Mapper()
    {
    }

    public static Func getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object uri)
    {
        return UrlLoadHandler.matchUriRule7((Uri) uri);
    }
}
