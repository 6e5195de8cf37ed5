/*
 * Static null check that throws NullPointerException with the given message, else returns the
 * argument.
 */
package unnamed;

public class Preconditions {
    private Preconditions() {
        throw new AssertionError("No instances");
    }

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }

        return obj;
    }
}
