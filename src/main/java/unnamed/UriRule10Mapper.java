/*
 * Stateless singleton Func that casts its argument to Uri and returns
 * UrlLoadHandler.matchUriRule10 for it. Non-Uri arguments throw ClassCastException.
 */
package unnamed;

import android.net.Uri;

final class UriRule10Mapper implements Func
{
    private static final UriRule10Mapper INSTANCE = new UriRule10Mapper();

    private UriRule10Mapper()
    {
    }

    public static Func getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object uri)
    {
        return UrlLoadHandler.matchUriRule10((Uri) uri);
    }
}
