package unnamed;

/**
 * Simple interface to declare that an object can expose its holder
 */
public interface HolderProvider<Holder> {
    /**
     * Returns the holder this object exposes. The holder type is chosen by the implementer.
     */
    Holder getHolder();
}
