/*
 * Stateless singleton Func that casts its argument to Uri and returns UrlLoadHandler.matchUriRule9
 * for it. Non-Uri arguments throw ClassCastException.
 */
package unnamed;

import android.net.Uri;

final class UriRule9Mapper implements Func
{
    private static final UriRule9Mapper INSTANCE = new UriRule9Mapper();

    private UriRule9Mapper()
    {
    }

    public static Func getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object uri)
    {
        return UrlLoadHandler.matchUriRule9((Uri) uri);
    }
}
