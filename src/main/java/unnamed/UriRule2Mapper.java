/*
 * Stateless singleton Func that casts its argument to Uri and returns UrlLoadHandler.matchUriRule2
 * for it. Non-Uri arguments throw ClassCastException.
 */
package unnamed;

import android.net.Uri;

final class UriRule2Mapper implements Func
{
    private static final UriRule2Mapper INSTANCE = new UriRule2Mapper();

    private UriRule2Mapper()
    {
    }

    public static Func getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object uri)
    {
        return UrlLoadHandler.matchUriRule2((Uri) uri);
    }
}
