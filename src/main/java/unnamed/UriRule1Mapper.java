/*
 * Stateless singleton Func that casts its argument to Uri and returns UrlLoadHandler.matchUriRule1
 * for it. Non-Uri arguments throw ClassCastException.
 */
package unnamed;

import android.net.Uri;

final class UriRule1Mapper implements Func
{
    private static final UriRule1Mapper INSTANCE = new UriRule1Mapper();

    private UriRule1Mapper()
    {
    }

    public static Func getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object uri)
    {
        return UrlLoadHandler.matchUriRule1((Uri) uri);
    }
}
