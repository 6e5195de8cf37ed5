/*
 * Null check that throws NullPointerException with the given message, or else returns the argument
 * so it can be checked and assigned in one step.
 */
package unnamed;

public class Preconditions2 {

    private Preconditions2() {
        throw new AssertionError("No instances");
    }

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }
}
