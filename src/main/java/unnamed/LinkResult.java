/*
 * Route outcome; a null target is replaced by DefaultTarget.getInstance(), so target is never
 * null.
 */
package unnamed;

public class  LinkResult
{
    public final boolean handled;
    public final HandlerResult target;


    public LinkResult(boolean handled, HandlerResult target)
    {
        this.handled = handled;
        if (target == null)
            target = DefaultTarget.getInstance();
        this.target = target;
    }
}
