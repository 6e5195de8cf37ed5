/*
 * Stateless singleton Func that casts its argument to Uri and returns UrlLoadHandler.matchUriRule3
 * for it. Non-Uri arguments throw ClassCastException.
 */
package unnamed;

import android.net.Uri;

final class UriRule3Mapper implements Func
{
    private static final UriRule3Mapper INSTANCE = new UriRule3Mapper();

    private UriRule3Mapper()
    {
    }

    public static Func getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object uri)
    {
        return UrlLoadHandler.matchUriRule3((Uri) uri);
    }
}
