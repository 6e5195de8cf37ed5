package unnamed;

public final class Preconditions3 {
    private Preconditions3() {
    }

    /**
     * The message goes through String.valueOf, so a null message yields "null".
     */
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
